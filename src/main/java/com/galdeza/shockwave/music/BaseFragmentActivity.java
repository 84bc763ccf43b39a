/*
 * Base activity that every screen here extends to host fragments in a top bar container and a main
 * container. Subclasses call initFragment to place a root fragment, which clears the back stack,
 * and addFragment to push a screen that goback later pops. Key events, back stack changes and
 * screen orientation changes go first to the BaseFragment in the main container when there is one.
 * A single SubTopBarFragment is built once and reused for every title. The to… methods are
 * navigation shortcuts: some reset the stack to a new root and some push onto it.
 */
package com.galdeza.shockwave.music;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galdeza.shockwave.music.data.UserService;
import com.galdeza.shockwave.music.fragment.AccountFragment;
import com.galdeza.shockwave.music.fragment.AuthorProfileFragment;
import com.galdeza.shockwave.music.fragment.BaseFragment;
import com.galdeza.shockwave.music.fragment.SubTopBarFragment;
import com.galdeza.shockwave.music.fragment.UserAccountFragment;
import com.galdeza.shockwave.music.fragment.UserBindFragment;
import com.galdeza.shockwave.music.fragment.UserBindMailFragment;
import com.galdeza.shockwave.music.fragment.UserRegistFragment;
import com.galdeza.shockwave.music.fragment.UserSigninFragment;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.model.live.ChatroomAuthor;
import com.galdeza.shockwave.music.util.SystemTools;
import com.umeng.analytics.MobclickAgent;

/**
 * 模块基础类
 *
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements
        FragmentManager.OnBackStackChangedListener {
    /**
     * Container ids exposed so fragments can target the foreground, main and top areas.
     */
    public static final int view_foreground = R.id.fragment_layout_foreground;
    public static final int view_main = R.id.fragment_layout_main;
    protected static final int view_top = R.id.fragment_layout_top;
    /**
     * Set in onCreate, so subclasses must call super.onCreate before initFragment or addFragment.
     */
    protected FragmentManager fragment_manager;
    private UserService mUserService;
    /**
     * Created lazily by the first getTopFragment call and then reused, so later titles only update
     * it.
     */
    private SubTopBarFragment topbar;
    /**
     * Turned to true in onDestroy so that code running later can check whether the activity is
     * gone.
     */
    public boolean destoryed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment_manager = getSupportFragmentManager();
        fragment_manager.addOnBackStackChangedListener(this);
        mUserService = new UserService(this);
    }

    /**
     * 在模块中处理key事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The main fragment gets the first chance at every key; if it consumes the event, the
        // activity does not see it.
        if (keyPress(event.getKeyCode(), event)) {
            return true;
        }
        // A repeat count above zero means the menu key is being held, and those repeats are
        // swallowed.
        if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 加载第一个Fragment，必须
     */
    protected void initFragment(int res_id, Fragment fragment) {
        try {
            // Pops every entry synchronously, so the new fragment becomes the root and goBack then
            // finishes the activity instead of returning to older screens.
            while (fragment_manager.getBackStackEntryCount() > 0) {
                fragment_manager.popBackStackImmediate();
            }
            FragmentTransaction fragment_transaction = fragment_manager.beginTransaction();
            fragment_transaction.replace(res_id, fragment);
            fragment_transaction.setTransition(fragment_transit);
            fragment_transaction.commit();
        } catch (Exception e) {
            // Failures are only logged and not rethrown; appending the empty string turns a null
            // message into the text "null".
            Log.e("BaseFragment Error", e.getMessage() + "");
        }
    }

    /**
     * 返回上一级
     */
    public void goBack() {
        // With entries on the stack it goes back one screen and closes the keyboard; with none it
        // ends the activity.
        if (fragment_manager.getBackStackEntryCount() > 0) {
            fragment_manager.popBackStackImmediate();
            hideKeyboard();
        } else {
            finish();
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the top bar view's window token, so this needs getTopFragment to have been called
        // and its view to exist.
        inputMethodManager.hideSoftInputFromWindow(getTopView().getWindowToken(), 2);
    }

    public void addFragment(int res_id, Fragment fragment) {
        // The four animations are enter, exit, pop enter and pop exit, so going back slides the
        // opposite way.
        addFragment(res_id, fragment, R.anim.slide_right_in, R.anim.slide_left_out,
                R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * 添加Fragment
     */
    public void addFragment(int res_id, Fragment fragment, int... anim) {
        Fragment on_res_fragment = fragment_manager.findFragmentById(res_id);
        FragmentTransaction fragment_transaction = fragment_manager.beginTransaction();
        fragment_transaction.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
        if (on_res_fragment != null) {
            // The current fragment is hidden rather than removed, so it stays alive and reappears
            // when this entry is popped.
            fragment_transaction.hide(on_res_fragment);
        }
        fragment_transaction.add(res_id, fragment);
        fragment_transaction.addToBackStack(null);
        fragment_transaction.setTransition(fragment_transit);
        fragment_transaction.commit();
        // Runs the commit at once, so right after the call findFragmentById on res_id returns the
        // new fragment.
        fragment_manager.executePendingTransactions();
    }

    public void showToast(int resId) {
        SystemTools.show_msg(this, resId);
    }

    public void showToast(String message) {
        SystemTools.show_msg(this, message);
    }

    /**
     * 获取顶部标题
     */
    protected Fragment getTopFragment(String title) {
        // With an existing bar only the title changes, and the same instance is returned, so the
        // caller re-places that one object.
        if (topbar != null) {
            topbar.updateTopic(title);
        } else {
            topbar = new SubTopBarFragment();
            Bundle bundle = new Bundle();
            bundle.putString("topic", title);
            topbar.setArguments(bundle);
        }
        return topbar;
    }

    /**
     * 获取顶部标题的视图
     */
    public View getTopView() {
        return topbar != null ? topbar.getView() : null;
    }

    public Fragment getFragmentById(int fragment_id) {
        return fragment_manager.findFragmentById(fragment_id);
    }

    @Override
    public void onBackStackChanged() {
        // After every push or pop, the fragment now in the main container gets to redraw the top
        // bar for itself.
        Fragment fragment = getFragmentById(R.id.fragment_layout_main);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).changeTopView();
        }
    }

    public void showProgressDialog(CharSequence message) {
    }

    public void dismissProgressDialog() {
    }

    public void showLoadingProgressDialog() {
        showProgressDialog("...");
    }


    /**
     * Transition used by both initFragment and addFragment; fade unless a subclass changes it with
     * setFragment_transit before committing.
     */
    private int fragment_transit = FragmentTransaction.TRANSIT_FRAGMENT_FADE;

    public void setFragment_transit(int fragment_transit) {
        this.fragment_transit = fragment_transit;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destoryed = true;
    }


    public void onResume() {
        super.onResume();
        // Reports resume and pause to the Umeng analytics agent so it can track time on each
        // screen.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 跳转注册
    public void toRegist() {
        UserRegistFragment mUserRegistFragmentnew = new UserRegistFragment();
        addFragment(R.id.fragment_layout_main, mUserRegistFragmentnew);
    }

    // 跳转编辑个人信息
    public void toProfile() {
        UserAccountFragment mUserProfileFragment = new UserAccountFragment();
        addFragment(R.id.fragment_layout_main, mUserProfileFragment);
    }

    // 跳转登录状态
    public void toAccount() {
        // Refreshes user data through UserService before the account screen is rebuilt as the new
        // root.
        mUserService.copyWeiBoFromDB();
        AccountFragment mAccountFragment = AccountFragment.newInstance();
        initFragment(R.id.fragment_layout_main, mAccountFragment);
    }

    // 跳转到个人资料界面
    public void toUserProfile() {
        // Unlike toAccount, this pushes the account screen onto the stack, so going back returns
        // to the current screen.
        AccountFragment mAccountFragment = new AccountFragment();
        addFragment(R.id.fragment_layout_main, mAccountFragment);
    }

    // 跳转到主播资料界面
    public void toAuthorProfile(ChatroomAuthor Author, int pid) {
        AuthorProfileFragment mAuthorProfileFragment = new AuthorProfileFragment();
        Bundle args = new Bundle();
        // The fragment reads these two arguments under the keys "Author" and "pid".
        args.putSerializable("Author", Author);
        args.putInt("pid", pid);
        mAuthorProfileFragment.setArguments(args);
        addFragment(R.id.fragment_layout_main, mAuthorProfileFragment);
    }

    // 退出登录
    public void toLogOut() {
        // Logs out first, then replaces the whole stack, so no signed-in screen stays reachable by
        // going back.
        mUserService.userLogout();
        AccountFragment mAccountFragment = AccountFragment.newInstance();
        initFragment(R.id.fragment_layout_main, mAccountFragment);
    }

    // 跳转到登陆并退出
    public void toSignin() {
        mUserService.userLogout();
        UserSigninFragment fragment = new UserSigninFragment();
        initFragment(R.id.fragment_layout_main, fragment);
    }

    // 跳转到分享绑定
    public void toBind() {
        UserBindFragment fragment = new UserBindFragment();
        addFragment(R.id.fragment_layout_main, fragment);
    }

    // 跳转到邮箱绑定
    public void toBindMail() {
        UserBindMailFragment fragment = new UserBindMailFragment();
        addFragment(R.id.fragment_layout_main, fragment);
    }

    // 屏幕横屏选择
    public boolean switchChange(boolean full, boolean isReverseLandscape) {
        // Does nothing and returns false unless the main fragment is a BaseFragment. Example: full
        // true and isReverseLandscape false gives landscape orientation, a hidden top bar and the
        // fullscreen window flag, then the fragment's own switchChange result is returned.
        boolean hasfull = false;
        Fragment fragment = getFragmentById(R.id.fragment_layout_main);
        if (fragment instanceof BaseFragment) {
            if (isReverseLandscape) {
                // Leaving full mode always goes back to portrait, whichever landscape was used.
                setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(full ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            getTopView().setVisibility(full ? View.GONE : View.VISIBLE);
            if (full) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            hasfull = ((BaseFragment) fragment).switchChange(full);
        }
        return hasfull;
    }

    // 主Fragment为BaseFragment时切换topview显示并返回true
    public boolean topviewChange(boolean full) {
        boolean hasfull = false;
        Fragment fragment = getFragmentById(R.id.fragment_layout_main);
        if (fragment instanceof BaseFragment) {
            // Only shows or hides the top bar; orientation and window flags stay as they are.
            getTopView().setVisibility(full ? View.GONE : View.VISIBLE);
            hasfull = true;
        }
        return hasfull;
    }

    public void startVideo(Program program) {
    }

    /**
     * 键盘事件的处理
     */
    public boolean keyPress(int keyCode, KeyEvent event) {
        // Answers false when the main container holds no BaseFragment, so dispatchKeyEvent falls
        // through to the default handling.
        Fragment mainFragment = getFragmentById(R.id.fragment_layout_main);
        if (mainFragment instanceof BaseFragment) {
            return ((BaseFragment) mainFragment).keyPress(keyCode, event);
        }
        return false;
    }

}
