/*
 * Binds star entities to list rows that show an avatar, nickname, fan count and follow icon.
 * getView reuses rows by their ViewHolder tag and rebinds every field. Tapping the avatar opens
 * the star's page through JumpIntent. Tapping the follow icon marks it followed at once, remembers
 * the star in followStar and posts a follow request. respondHandler gets the reply, sets isFans on
 * success, shows a toast either way and calls notifyDataSetChanged so rows redraw from the
 * entities.
 */
package com.britenor.xxz.activity.main.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britenor.xxz.GlobalCacheInit;
import com.britenor.xxz.R;
import com.britenor.xxz.activity.common.JumpIntent;
import com.britenor.xxz.activity.common.listener.CircleImageCallbackListener;
import com.britenor.xxz.entity.main.StarDataEntity;
import com.britenor.xxz.entity.main.UserFollowEntity;
import com.britenor.xxz.utils.Url;
import com.britenor.xxz.utils.http.HttpRequest;
import com.britenor.xxz.utils.math.MathFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 明星页面Adapter类
 */
public class StarAdapter extends BaseAdapter {

    /**
     * Holder of the row most recently bound; each getView call overwrites it.
     */
    private StarAdapter.ViewHolder viewholder;

    /**
     * Elements must be StarDataEntity objects, because getView and both click listeners cast them.
     */
    private List<Object> list = new ArrayList<Object>();
    /**
     * Entity of the row being bound. It changes with every bind, so the click listeners reread the
     * list by position instead of using it.
     */
    private StarDataEntity star;
    /** The star whose follow request is under way; its reply sets isFans. */
    private StarDataEntity followStar;

    private Context context;

    public StarAdapter(List<Object> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        star = (StarDataEntity)list.get(position);

        // Any given convertView is reused, since this adapter has a single row layout and every
        // row carries a ViewHolder tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_main_star_item, null);
            viewholder = new StarAdapter.ViewHolder();

            viewholder.fragment_main_star_item_icon = (ImageView) convertView.findViewById(R.id.fragment_main_star_item_icon);
            viewholder.fragment_main_star_item_icon_head = (ImageView) convertView.findViewById(R.id.fragment_main_star_item_icon_head);
            viewholder.fragment_main_star_item_name = (TextView) convertView.findViewById(R.id.fragment_main_star_item_name);
            viewholder.fragment_main_star_item_fans = (TextView) convertView.findViewById(R.id.fragment_main_star_item_fans);
            convertView.setTag(viewholder);
        }else{
            viewholder = (StarAdapter.ViewHolder) convertView.getTag();
        }

        //显示自定义类的内容
        if(star.getUserIcon()!= null){
            viewholder.fragment_main_star_item_icon.setTag(star.getUserIcon()+"");
            GlobalCacheInit.CACHE_ICON.setOnImageCallbackListener(new CircleImageCallbackListener());
            if(!GlobalCacheInit.CACHE_ICON.get(star.getUserIcon()+"", viewholder.fragment_main_star_item_icon))
                viewholder.fragment_main_star_item_icon.setImageResource(R.drawable.head_null);
            GlobalCacheInit.CACHE_ICON.get(star.getUserIcon(), viewholder.fragment_main_star_item_icon);

            //获取数据跳转
            viewholder.fragment_main_star_item_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                StarDataEntity getStar = (StarDataEntity)list.get(position);
                // The star page URI is keyed by the entity's id field, read at tap time.
                String uri = "activity://star?id="+getStar.getId();
                JumpIntent jump = new JumpIntent(context);
                jump.Goto(uri);
            }
        });

        }else{
            viewholder.fragment_main_star_item_icon.setTag("");
            viewholder.fragment_main_star_item_icon.setImageResource(R.drawable.head_null);
            // Without an icon, the tap listener is removed so a recycled row cannot open the star
            // it showed before.
            viewholder.fragment_main_star_item_icon.setOnClickListener(null);
        }
        viewholder.fragment_main_star_item_name.setText(star.getUserNick());
        // The fans label is set from the string resource and then read back, so the formatted
        // count can be appended after a space, giving the resource text, a space and the output of
        // getFormatTrillions for the fan count.
        viewholder.fragment_main_star_item_fans.setText(R.string.fragment_main_star_item_fans);
        viewholder.fragment_main_star_item_fans.setText(viewholder.fragment_main_star_item_fans.getText() + " " + MathFormat.getFormatTrillions(star.getUserFans()));

        // An isFans of 1 means followed; any other value shows the not-followed icon.
        if(star.getIsFans() == 1)
            viewholder.fragment_main_star_item_icon_head.setImageResource(R.drawable.appnew_03);//已关注
        else
            viewholder.fragment_main_star_item_icon_head.setImageResource(R.drawable.authentication);//未关注

        viewholder.fragment_main_star_item_icon_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clicked view is the follow icon itself, so the lookup beneath it finds that
                // same icon.
                StarDataEntity star = (StarDataEntity)list.get(position);
                ImageView iv = (ImageView) v.findViewById(R.id.fragment_main_star_item_icon_head);
                // The icon switches to followed before the request returns; the reply sets the
                // entity's isFans on success, and a rebind after a failure restores the old icon.
                iv.setImageResource(R.drawable.appnew_03);//已关注
                followStar = star;
                HashMap<String, String> threadParams = new HashMap<String, String>();
                // Only the star id is sent, under the key starID, with the reply parsed as
                // UserFollowEntity.
                threadParams.put("starID",String.valueOf(star.getId()));
                new HttpRequest<UserFollowEntity>(context, "POST", threadParams, "utf-8", respondHandler, false, UserFollowEntity.class)
                        .execute(Url.url("http://api.appsite.example/Api/UserFollow/index.html",context));
            }
        });

        return convertView;
    }


    /*
    * 内部类ViewHolder 主要定义一些将要显示在屏幕上的view，并保存到相应实体中
    */
    class ViewHolder{
        public ImageView fragment_main_star_item_icon;
        public ImageView fragment_main_star_item_icon_head;
        public TextView fragment_main_star_item_name;
        public TextView fragment_main_star_item_fans;
    }

    //回调
    @SuppressLint("HandlerLeak")
    private Handler respondHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // On success, the star held in followStar is marked as followed. followStar holds the
            // most recently tapped star, and each reply acts on whatever it holds when the reply
            // arrives.
            if(msg.what==200){
                UserFollowEntity result = (UserFollowEntity) msg.obj;
                if(result.getErrCode() == 0) {
                    followStar.setIsFans(1);
                    Toast.makeText(context, "关注成功", Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(context, result.getErrMsg(), Toast.LENGTH_LONG).show();
                }

            }else{
                Toast.makeText(context, "网络出现问题", Toast.LENGTH_LONG).show();
            }
            // Runs for every reply, success or failure, so rows always redraw from the entities.
            notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    /**
     * Clears the held holder, entity and context. getView and the handler both need the context,
     * so call this only once the list is no longer shown.
     */
    public void recycle(){
        viewholder = null;
        star = null;
        context = null;
    }

}
