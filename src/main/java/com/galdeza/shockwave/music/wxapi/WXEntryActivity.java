/*
 * Receives callbacks from the WeChat SDK through IWXAPI and shows the outcome of a request as a
 * toast before closing. onCreate and onNewIntent both hand the current intent to api.handleIntent,
 * which calls back onReq or onResp on this activity; incoming requests are ignored.
 */
package com.galdeza.shockwave.music.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galdeza.shockwave.music.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.entry);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the reused activity before the new intent is
        // handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Each errCode case maps to a string resource id; result + "" logs that numeric id, not
        // the message text.
        int result = 0;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                Toast.makeText(this, result, Toast.LENGTH_SHORT);
                Log.e("EntryActivity", result + "");

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                Toast.makeText(this, result, Toast.LENGTH_SHORT);
                Log.e("EntryActivity", result + "");

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                Toast.makeText(this, result, Toast.LENGTH_SHORT);
                finish();
                Log.e("EntryActivity", result + "");

                break;
            default:
                result = R.string.errcode_unknown;
                Toast.makeText(this, result, Toast.LENGTH_SHORT);
                Log.e("EntryActivity", result + "");

                break;
        }
        // The final long toast shows the chosen message even after finish; for ERR_AUTH_DENIED
        // finish has already been called inside its case.
        finish();
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }
}
