/*
 * Stores and reads the server IP address and port as strings in DataCache, under the keys
 * AddressIP and AddressPort. Each call opens a new DataCache on the held Context, and one shared
 * instance is available through sharedInstance.
 */
package com.britenor.framework.utils.net;

import android.content.Context;

import com.britenor.framework.utils.cache.DataCache;
import com.britenor.framework.utils.data.sqlite.exception.DBNullException;

public class AddressDataSet {

    private static AddressDataSet INSTANCE;

    private Context context;

    public AddressDataSet(Context context) {
        super();
        this.context = context;
    }

    /**
     * Lazy singleton: the Context from the first call is kept, and any Context passed in later
     * calls is ignored.
     */
    public static AddressDataSet sharedInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AddressDataSet(context);
        }

        return INSTANCE;
    }

    /**
     * 设置服务器IP地址
     *
     * @param ip
     */
    public boolean setAddressIp(String ip) {
        // Returns true only when setCache completes without DBNullException. The exception is
        // swallowed, so a caller learns of a failure only through the false result.
        boolean flag = false;
        DataCache cache = new DataCache(context);
        try {
            cache.setCache("AddressIP", ip);
            flag = true;
        } catch (DBNullException e) {
        }

        return flag;

    }

    /**
     * 设置服务器端口号
     *
     * @param port
     */
    public boolean setAddressPort(String port) {
        boolean flag = false;
        DataCache cache = new DataCache(context);
        try {
            cache.setCache("AddressPort", port);
            flag = true;
        } catch (DBNullException e) {
        }

        return flag;

    }

    /**
     * 获取服务器IP
     *
     * @return
     */
    public String getAddressIp() {
        // Falls back to an empty string when getCache throws DBNullException; otherwise whatever
        // getCache returns is passed through unchanged.
        String value = "";
        DataCache cache = new DataCache(context);
        try {
            value = cache.getCache("AddressIP");
        } catch (DBNullException e) {
        }
        return value;
    }

    /**
     * 获取服务器端口号
     *
     * @return
     */
    public String getAddressPort() {
        String value = "";
        DataCache cache = new DataCache(context);
        try {
            value = cache.getCache("AddressPort");
        } catch (DBNullException e) {
        }
        return value;
    }
}
