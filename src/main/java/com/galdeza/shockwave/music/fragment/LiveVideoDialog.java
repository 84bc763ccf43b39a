/*
 * Dialog of actions for one Program. Share opens ShareActivity with the program's id, title and
 * image, and the favorite button toggles the program's favorite state and swaps its icon;
 * GaldezaAnalisticTool tracks both actions. One click listener is set on b_1, b_2, cancel, rv_1
 * and the root view. Clicks on rv_1 are ignored, while cancel, the root and any other view dismiss
 * the dialog.
 */
package com.galdeza.shockwave.music.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.vellavik.analistic.GaldezaAnalisticTool;
import com.vellavik.analistic.GaldezaOperType;
import com.galdeza.shockwave.music.R;
import com.galdeza.shockwave.music.data.ProgramService;
import com.galdeza.shockwave.music.model.Program;
import com.galdeza.shockwave.music.sns.weibo.ShareActivity;

class LiveVideoDialog extends AlertDialog implements View.OnClickListener {

    private Program program;

    public LiveVideoDialog(Context context, Program program) {
        super(context);
        this.program = program;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Sharing leaves the dialog open; only the default branch dismisses it.
            case R.id.b_1: {
                Intent share_intent = new Intent(v.getContext(), ShareActivity.class);

                share_intent.putExtra("ProgramId", program.getId());
                share_intent.putExtra("ProgramType",1);
                share_intent.putExtra("ProgramTitle",program.getTitle());
                share_intent.putExtra("ProgramImage",program.getImage());
                v.getContext().startActivity(share_intent);
                GaldezaAnalisticTool.getInstance().trackUserOperate(program.getId(),GaldezaOperType.SHARE, "share");
                break;
            }
            case R.id.b_2: {
                // The stored favorite state decides the action. A program that is not yet a
                // favorite is added with a null argument and shows kz_shouc; otherwise it is
                // removed and shows btn_favorites. v is the clicked b_2 view, and findViewById on
                // a view returns that view itself when its id matches.
                if (!new ProgramService(v.getContext(), program).getFavState()) {
                    new ProgramService(v.getContext(), program).add2Favorite(null);
                    ((ImageView) v.findViewById(R.id.b_2)).setImageResource(R.drawable.kz_shouc);
                } else {
                    new ProgramService(v.getContext(), program).removeFavorite();
                    ((ImageView) v.findViewById(R.id.b_2)).setImageResource(R.drawable.btn_favorites);
                }
                GaldezaAnalisticTool.getInstance().trackUserOperate(program.getId(),GaldezaOperType.FAVORITE, "favorite");
                break;
            }
            // Clicks on rv_1 do nothing, so they do not reach the dismissing default branch.
            case R.id.rv_1:
                break;
            default:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_share, null, false);
        setContentView(view);
        init(view);
        setCancelable(true);
    }

    private void init(View v) {
        (v.findViewById(R.id.b_1)).setOnClickListener(this);
        (v.findViewById(R.id.b_2)).setOnClickListener(this);
        (v.findViewById(R.id.cancel)).setOnClickListener(this);
        (v.findViewById(R.id.rv_1)).setOnClickListener(this);
        v.setOnClickListener(this);
        // With a null program the favorite icon keeps its layout default.
        if (program != null) {
            if (program.getProgramService(v.getContext()).getFavState())
                ((ImageView) v.findViewById(R.id.b_2)).setImageResource(R.drawable.kz_shouc);
            else
                ((ImageView) v.findViewById(R.id.b_2)).setImageResource(R.drawable.btn_favorites);
        }
    }
}
