/*
 * Displays live chat messages in singlechat rows. Messages are appended one at a time, with the
 * oldest dropped once a cap is passed, or in bulk. The ViewHolder in each row's tag binds a
 * message by its type: GIFT shows a gift image loaded by id, GOOD shows an animated GifView, and
 * MSG shows text only. Every row is then laid out left-aligned, with the sender's avatar loaded by
 * id and the message text passed through ExpressionUtil. ExpressionUtil gets a pattern of codes to
 * turn into expression images.
 */
package com.galdeza.shockwave.music.adapter;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.MessageInfo;
import com.galdeza.shockwave.music.util.ExpressionUtil;
import com.galdeza.shockwave.music.widget.AsyncImageView;
import com.galdeza.shockwave.music.widget.GifView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Live Chat Adapter
 */
public class SimpleChatAdapter extends BaseAdapter{
    /**
     * The check runs before the add, so the list stops at 26: at size 25 nothing is removed and
     * the add makes 26, and from then on each add removes one and adds one.
     */
    private static final int MAX_SIZE=25;
    private final ArrayList<MessageInfo> msgs;

    public SimpleChatAdapter() {
        this.msgs = new ArrayList<MessageInfo>();
    }

    public void addMessage(MessageInfo msg) {
        if (msgs.size()>MAX_SIZE){
            msgs.remove(0);
        }
        this.msgs.add(msg);
        notifyDataSetChanged();
    }


    public void addMessages(List<MessageInfo> msgList) {
        // The bulk add skips the size cap, so the list can grow past 26 this way.
        this.msgs.addAll(msgList);
        notifyDataSetChanged();
    }

    public void clear() {
        this.msgs.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return this.msgs.size();
    }

    @Override
    public Object getItem(int position) {
        return this.msgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so a message equal to an earlier one gets that
        // earlier index as its id.
        return this.msgs.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MessageInfo msgInfo = (MessageInfo) getItem(position);
        if (view==null){
            // With a null root, the row's own root layout parameters are not resolved against the
            // list.
            view=LayoutInflater.from(parent.getContext()).inflate(R.layout.singlechat,null);
            view.setTag(new ViewHolder(view));
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.setData(msgInfo);
        return view;
    }

    private static final class ViewHolder {
        private AsyncImageView imagehead;
        private TextView textfrom;
        private TextView textmsg;
        private TextView textdate;
        private RelativeLayout chat_layout;
        private GifView gift;//动画礼物
        private AsyncImageView imageView;
        public ViewHolder(View con) {
            this.chat_layout = (RelativeLayout) con.findViewById(R.id.listiteam);
            this.imagehead = (AsyncImageView) con.findViewById(R.id.headicon);
            this.textfrom = (TextView) con.findViewById(R.id.speaker_name);
            this.textmsg = (TextView) con.findViewById(R.id.chat_msg);
            this.textdate = (TextView) con.findViewById(R.id.chat_date);
            this.gift = (GifView) con.findViewById(R.id.gift_view);
            this.imageView = (AsyncImageView) con.findViewById(R.id.image_view);
        }

        public void setData(MessageInfo msg) {
            // A type other than GIFT, GOOD or MSG leaves the three views' visibility as last set
            // on this recycled row.
            if (msg.getType().equals("GIFT")) {//礼物
                gift.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // The gift image URL is built from the message id, and AsyncImageView loads it.
                String url = "http://api.example/TVPLive/readGiftImgById.action?plat=x&dev=a&type=s&gid=" + msg.getId();
                imageView.setUrl(url);
                textmsg.setVisibility(View.VISIBLE);
            }else if (msg.getType().equals("GOOD")){
                gift.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                textmsg.setVisibility(View.GONE);
                gift.setDrawable(msg.getId());
            }else if(msg.getType().equals("MSG")){
                gift.setVisibility(View.GONE);
                textmsg.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
            // Keeps the part after the first "/", e.g. "room/alice" becomes "alice". With no "/",
            // indexOf gives -1 and substring(0) keeps the whole string.
            String from = msg.getFrom().substring(msg.getFrom().indexOf("/")+1);
            textfrom.setText(from);
            // The date shown is the time of binding, not of the message, so scrolling a row back
            // into view shows a newer time.
            SimpleDateFormat sDateFormat=new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH);
            String date = sDateFormat.format(new Date());
            textdate.setText(date);
            RelativeLayout.LayoutParams rl_chat_left = (RelativeLayout.LayoutParams) chat_layout.getLayoutParams();
            RelativeLayout.LayoutParams rl_tv_msg_left = (RelativeLayout.LayoutParams) textmsg.getLayoutParams();// 取控件textView当前的布局参数
            RelativeLayout.LayoutParams rl_iv_headicon_left = (RelativeLayout.LayoutParams) imagehead.getLayoutParams();
            // Each pair of addRule calls sets one side and clears the other with 0, so a recycled
            // row never keeps both alignments; every row ends up with the avatar on the left and
            // the text right of it.
            rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rl_chat_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rl_iv_headicon_left.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            rl_tv_msg_left.addRule(RelativeLayout.RIGHT_OF, R.id.headicon);
            rl_tv_msg_left.addRule(RelativeLayout.LEFT_OF, 0);
            imagehead.setDefaultImageResource(R.drawable.chat_avatar);
            imagehead.setUrl("http://api.example/TVPLive/readHDUserAvatarByNick.action?plat=x&dev=a&uid=" + msg.getFromid());
            String content=msg.getMsg();
            // Matches the codes f000 through f099 and f100 through f107, which ExpressionUtil
            // turns into expression images within the text.
            String zhengze = "f0[0-9]{2}|f10[0-7]";
            SpannableString spannableString= ExpressionUtil.getExpressionString(this.textmsg.getContext(), content, zhengze);
            textmsg.setText(spannableString);
        }
    }
}
