/*
 * Renders comment rows. getView inflates or reuses a row and keeps a holder of its four child
 * views in the row tag. The holder's init fills in the avatar, whose URL is built from the
 * comment's uid, then the user name and the date. The message text is passed through
 * ExpressionUtil with a pattern for expression codes.
 */
package com.galdeza.shockwave.music.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.model.Comment;
import com.galdeza.shockwave.music.util.ExpressionUtil;
import com.galdeza.shockwave.music.widget.AsyncImageView;

public class CommentListAdapter extends SimpleAdapter {

    @Override
    public View getView(int location, View convertView, ViewGroup parent) {
        // The item is read before the row is prepared, and a null item passes through to init,
        // which then leaves the row unchanged.
        Comment item = (Comment) getItem(location);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_comment_list_item, parent, false);
            convertView.setTag(new CommentListItemCache(convertView));
        }
        ((CommentListItemCache) convertView.getTag()).init(item);
        return convertView;
    }

    class CommentListItemCache {

        private AsyncImageView review_icon;
        private TextView review_name;
        private TextView review_date;
        private TextView review_msg;


        /**
         * Lookups run once per inflated row and are reused on every later bind.
         */
        private CommentListItemCache(View view) {
            review_icon = (AsyncImageView) view.findViewById(R.id.review_icon);
            review_name = (TextView) view.findViewById(R.id.review_name);
            review_date = (TextView) view.findViewById(R.id.review_date);
            review_msg = (TextView) view.findViewById(R.id.review_msg);
        }

        private void init(Comment item) {
            if (item != null) {
                review_icon.setDefaultImageResource(R.drawable.chat_avatar);
                // The uid is appended as the last query parameter, so each commenter gets their
                // own avatar URL.
                review_icon.setUrl("http://open.avatars.example/TVPLive/readHDUserAvatarByNick.action?plat=x&dev=a&uid="+item.getUid());
                review_name.setText(item.getUsername());
                review_date.setText(item.getCreated_at());
                // The pattern matches "f0" plus two digits (f000 to f099, 100 codes) or "f10" plus
                // 0 to 7 (f100 to f107, 8 codes), 108 codes in total.
                review_msg.setText(ExpressionUtil.getExpressionString(review_msg.getContext(), item.getText(),
                        "f0[0-9]{2}|f10[0-7]"));
            }
        }

    }

}
