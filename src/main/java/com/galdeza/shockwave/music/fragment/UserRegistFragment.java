/*
 * Registration screen that collects an email, a nickname and a password entered twice, and
 * requires the terms checkbox before submitting. The nickname field's hint follows the email as it
 * is typed, and an empty nickname falls back to that hint. submit validates in order and starts
 * UserRegistTask behind a loading dialog. init_view_data takes a successful WebUser, copies it
 * into the app user and database, reports success and moves the UserActivity to its account view.
 */
package com.galdeza.shockwave.music.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galdeza.shockwave.music.BaseFragmentActivity;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.ShockwaveApp;
import com.galdeza.shockwave.music.UserActivity;
import com.galdeza.shockwave.music.WebViewActivity;
import com.galdeza.shockwave.music.model.WebUser;
import com.galdeza.shockwave.music.task.MirageTask;
import com.galdeza.shockwave.music.util.HttpRequester;
import com.galdeza.shockwave.music.util.SystemTools;

public class UserRegistFragment extends BaseFragment implements View.OnClickListener {
    private EditText regist_mail;

    private EditText regist_view_id;

    private EditText regist_view_pwd_1;

    private EditText regist_view_pwd_2;

    private CheckBox checkbox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_regist, container, false);
        init(view);
        return view;
    }

    /**
     * 根据邮箱获取昵称
     *
     * @param mail
     * @return String
     */
    private String getHint(String mail) {
        // Returns the part before the first "@", or the whole string when there is none; for
        // example "name@host" gives "name" and "name" gives "name".
        StringBuilder builder = new StringBuilder(mail);
        int x = builder.indexOf("@");
        return x != -1 ? mail.substring(0, x) : mail;
    }

    private void init(View view) {
        initTopView();
        regist_mail = (EditText) view.findViewById(R.id.regist_edit_mail);
        regist_mail.addTextChangedListener(tel_mail);

        regist_view_id = (EditText) view.findViewById(R.id.regist_edit_id);
        regist_view_id.addTextChangedListener(tel_name);
        // Before any typing, the nickname hint is taken from the email field's own hint.
        regist_view_id.setHint(getHint(regist_mail.getHint().toString()));

        regist_view_pwd_1 = (EditText) view.findViewById(R.id.regist_edit_pwd_1);
        regist_view_pwd_2 = (EditText) view.findViewById(R.id.regist_edit_pwd_2);
        checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        TextView tv = (TextView) view.findViewById(R.id.click_text);
        SpannableString spStr = new SpannableString("已阅读并同意《用户服务条款》");
        NoLineClickSpan clickSpan = new NoLineClickSpan("http://www.musicsite.example/web/tvplive/confirmation.jsp");
        // The span starts after the first six characters, so only the bracketed title at the end
        // of the text is clickable.
        spStr.setSpan(clickSpan, 6, spStr.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.append(spStr);
        // Without LinkMovementMethod the TextView would not pass clicks to the span.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.regist_btn).setOnClickListener(this);
    }

    @Override
    public void changeTop() {
        top_btn_more.setVisibility(View.GONE);
        fragment_subtopbar_topic.setText("注册");
        top_btn_back.setOnClickListener(this);
    }

    private void submit() {
        String nice = regist_view_id.getText().toString();
        // An empty nickname is replaced by the hint, the local part of the email, so the nickname
        // check below then applies to the hint.
        if (!chickStrings(nice)) {
            nice = regist_view_id.getHint().toString();
        }
        String mail = regist_mail.getText().toString();
        String pwd_1 = regist_view_pwd_1.getText().toString();
        String pwd_2 = regist_view_pwd_2.getText().toString();

        // Each failure shows one message and stops. The order is empty email, bad email format,
        // empty nickname, then mismatched passwords; the two passwords only have to equal each
        // other.
        if (!chickStrings(mail)) {
            SystemTools.show_msg(regist_view_id.getContext(), R.string.string_usermail_null);
        } else if (!chickMail(mail)) {
            SystemTools.show_msg(regist_view_id.getContext(), R.string.string_usermail_error);
        } else if (!chickStrings(nice)) {
            SystemTools.show_msg(regist_view_id.getContext(), R.string.string_username_null);
        } else if (!pwd_1.equals(pwd_2)) {
            SystemTools.show_msg(regist_view_id.getContext(), R.string.string_psw_inconsistent);
        } else {
            // The loading dialog is dismissed in the task's finally block, whatever the outcome.
            this.showLoadingProgressDialog();
            // Arguments are positional: mail at 0, nickname at 1, password at 2. UserRegistTask
            // reads them back by those indexes.
            new UserRegistTask().execute(mail, nice, pwd_1);
        }
    }

    @Override
    protected void init_view_data(MirageTask task, Object data) {
        // Only a WebUser result with code "0" is handled; a refusal was already shown by the task.
        if (task instanceof UserRegistTask && data instanceof WebUser && ((WebUser) data).getErrorCode().equals("0")) {
            WebUser user = (WebUser) data;
            Context context = regist_view_id.getContext();
            ShockwaveApp.copyDataFromWebuserAndSaveToDb(user, context);
            // The registered user name fills the placeholder in the success string.
            String msg = String.format(context.getString(R.string.string_successful_registration), user.getUname());
            SystemTools.show_msg(regist_view_id.getContext(), msg);
            Toast.makeText(regist_view_id.getContext(), msg, Toast.LENGTH_LONG).show();
            if (context instanceof UserActivity) {
                ((UserActivity) context).toAccount();
            }
        }
    }

    @Override
    public void onClick(View v) {
        closeSoftKeyboard();
        Context activity = v.getContext();
        if (activity != null && activity instanceof UserActivity) {
            switch (v.getId()) {
                case R.id.img_btn_back:
                    ((BaseFragmentActivity) activity).goBack();
                    break;
                case R.id.regist_btn:
                    // Registration is attempted only while the terms checkbox is ticked; otherwise
                    // a short toast asks for it.
                    if (checkbox.isChecked()) {
                        submit();
                    } else {
                        Toast.makeText(activity, "请选中同意条款", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    TextEditListener tel_mail = new TextEditListener() {

        @Override
        public void onEdit(String mail) {
            // Typing "name@host" sets the nickname hint to "name", and clearing the email field
            // falls back to that field's hint. getHint runs a second time, which leaves a string
            // without "@" unchanged.
            String hint = mail.length() == 0 ? getHint(regist_mail.getHint().toString()) : mail;
            regist_view_id.setHint(getHint(hint));
        }
    };

    /**
     * Does nothing with nickname edits.
     */
    TextEditListener tel_name = new TextEditListener() {

        @Override
        public void onEdit(String s) {
        }
    };

    /**
     * 注册 任务
     */
    private class UserRegistTask extends MirageTask {
        public UserRegistTask() {
            super(UserRegistFragment.this);
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            String name = arg0[1].toString();
            String pwd = arg0[2].toString();
            String mai = arg0[0].toString();
            try {
                // register takes name, password and mail in that order, which differs from the
                // execute argument order.
                return HttpRequester.register(name, pwd, mai);
            } catch (Exception e) {
                // On an exception the task hands it to onError and returns null. init_view_data
                // ignores null because it is not a WebUser.
                onError(e);
                return null;
            } finally {
                dismissProgressDialog();
            }
        }
    }

    /**
     * Span drawn in link colour without an underline that opens its URL in WebViewActivity,
     * passing the page title as the "topic" extra.
     */
    private class NoLineClickSpan extends ClickableSpan {
        String text;
        public NoLineClickSpan(String text) {
            super();
            this.text = text;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(widget.getContext(),
                    WebViewActivity.class);
            intent.setData(Uri.parse(text));
            intent.putExtra("topic", "《用户服务条款》");
            widget.getContext().startActivity(intent);
        }
    }

    /**
     * TextWatcher adapter that reacts only in onTextChanged, passing the whole current text to
     * onEdit; the before and after callbacks are empty.
     */
    private abstract class TextEditListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onEdit(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        public abstract void onEdit(String mail);
    }
}
