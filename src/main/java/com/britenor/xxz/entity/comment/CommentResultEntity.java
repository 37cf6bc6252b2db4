/*
 * Wraps one CommentDataEntity under data. equals, hashCode and toString delegate to it, so two
 * wrappers match exactly when their data match, and a null data hashes to 31*1+0 = 31.
 */
package com.britenor.xxz.entity.comment;

public class CommentResultEntity {
	
	private CommentDataEntity data;

	public CommentDataEntity getData() {
		return data;
	}

	public void setData(CommentDataEntity data) {
		this.data = data;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CommentResultEntity other = (CommentResultEntity) obj;
		if (data == null) {
			if (other.data != null)
				return false;
		} else if (!data.equals(other.data))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "CommentResultEntity [data=" + data + "]";
	}
	
}
