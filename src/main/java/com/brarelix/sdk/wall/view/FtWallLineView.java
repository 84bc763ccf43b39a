/*
 * Builds one row of the wall list in code: an icon on the left, an action button at top right, a
 * bold single-line title between them and an info line below the title. Text sizes and spacing
 * scale with screen width against a 640-pixel reference, and setWallType later adjusts only the
 * button's text size. Callers fill the row through the getters.
 */
package com.brarelix.sdk.wall.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelix.sdk.tool.device.FtDevice;

/**
 * 广告墙列表广告条目模板，用于生产广告条目对象
 */
public class FtWallLineView extends RelativeLayout {

  /** 广告条目图片view，ImageView */
  private ImageView icon;
  /**
   * These view ids let the RelativeLayout rules below refer to sibling views; they only need to be
   * distinct within this row.
   */
  private int iconId = 101;

  /** 广告条目点击按钮view，TextView */
  private TextView btn;
  private int btnId = 102;

  /** 广告条目标题view，TextView */
  private TextView title;
  private int titleId = 103;

  /** 广告条目介绍信息view，TextView */
  private TextView info;
  private int infoId = 104;

  /** 广告条目大小文本view，TextView */
  private TextView size;
  private int sizeId = 105;

  public FtWallLineView(Context context) {
    super(context);
    init(context,null);
  }

  public FtWallLineView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context,attrs);
  }

  public FtWallLineView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context,attrs);
  }

  private void init(Context context,AttributeSet attrs)
  {
    int targetScreenWidth = FtDevice.getScreenWidth(context);
    // Sizes were chosen for a 640-pixel-wide screen; integer division rounds each scaled value
    // down.
    int srcScreenWidth = 640;
    //bTextSize==标题文字尺寸，sTextSize==内容文字尺寸
    int bTextSize = 18;int sTextSize = 14;
    //基于640宽度调整文字尺寸
    bTextSize = (targetScreenWidth*bTextSize)/srcScreenWidth;
    // For a 1080-pixel-wide screen, bTextSize = 1080*18/640 = 30, sTextSize = 1080*14/640 = 23 and
    // pd = 1080/200 = 5.
    sTextSize = (targetScreenWidth*sTextSize)/srcScreenWidth;

    //根据屏幕宽度计算padding
    int pd = targetScreenWidth/200;

    //配置广告图片view
    icon = new ImageView(context);
    icon.setId(iconId);
    RelativeLayout.LayoutParams flicon = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    flicon.setMargins(4*pd,4*pd,4*pd,4*pd);
    flicon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    flicon.addRule(RelativeLayout.CENTER_VERTICAL);
    icon.setLayoutParams(flicon);
    addView(icon);

    //配置广告点击按钮view
    btn = new TextView(context);
    btn.setId(btnId);
    btn.setPadding(pd,pd,pd,pd);
    // Button text blends both sizes: with the 1080 example it is 90/4 + 69/4 = 22 + 17 = 39, and
    // setTextSize treats the value as scaled pixels.
    btn.setTextSize(3*bTextSize/4+3*sTextSize/4);
    btn.setGravity(Gravity.CENTER);
    btn.setSingleLine();
    RelativeLayout.LayoutParams flbtn = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    flbtn.setMargins(4*pd,2*pd,4*pd,pd);
    flbtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    flbtn.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    btn.setLayoutParams(flbtn);
    addView(btn);

    //配置广告内容父view布局参数
    RelativeLayout.LayoutParams flcontent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    // Used only by title, which sits between the icon and the button and is aligned to the
    // button's top and bottom edges, so the title row is exactly as tall as the button.
    flcontent.addRule(RelativeLayout.LEFT_OF,btnId);
    flcontent.addRule(RelativeLayout.RIGHT_OF,iconId);
    flcontent.addRule(RelativeLayout.ALIGN_BOTTOM,btnId);
    flcontent.addRule(RelativeLayout.ALIGN_TOP,btnId);

    //配置广告标题view
    title = new TextView(context);
    title.setId(titleId);
    title.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
    title.setTextColor(0xFF505050);
    title.setTextSize(bTextSize);
    title.setSingleLine();
    Typeface titlestyle = Typeface.defaultFromStyle(Typeface.BOLD);
    title.setTypeface(titlestyle);
    addView(title,flcontent);

    //配置广告简单介绍view
    info = new TextView(context);
    info.setId(infoId);
    info.setGravity(Gravity.LEFT|Gravity.TOP);
    info.setTextColor(0xFF626262);
    info.setTextSize(sTextSize);
    info.setPadding(0,0,0,4*pd);
    RelativeLayout.LayoutParams flinfo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    // Info starts under the title, and therefore under the button row as well, and it stretches to
    // the parent's bottom and right edges beside the icon.
    flinfo.addRule(RelativeLayout.BELOW,titleId);
    flinfo.addRule(RelativeLayout.RIGHT_OF,iconId);
    flinfo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    flinfo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    flinfo.setMargins(pd,2*pd,pd,pd);
    addView(info,flinfo);
    
    //配置广告大小信息view
    size = new TextView(context);
    size.setId(sizeId);
    size.setGravity(Gravity.LEFT);
    size.setTextColor(0xFF626262);
    size.setTextSize(sTextSize);
  }

  /**
   * 获取icon view对象
   *
   * @return ImageView
   */
  public ImageView getIcon()
  {
    return icon;
  }

  /**
   * 获取btn view对象
   *
   * @return TextView
   */
  public TextView getBtn()
  {
    return btn;
  }

  /**
   * 获取title view对象
   *
   * @return TextView
   */
  public TextView getTitle()
  {
    return title;
  }

  /**
   * 获取info view对象
   *
   * @return TextView
   */
  public TextView getInfo()
  {
    return info;
  }

  /**
   * 获取size view对象
   *
   * @return TextView
   */
  public TextView getSize()
  {
    return size;
  }

  /**
   * 重置广告类型
   * 
   * @param wallType 广告墙类型
   */
  public void setWallType(int wallType)
  {
    //bTextSize==标题文字尺寸，sTextSize==内容文字尺寸
    int targetScreenWidth = FtDevice.getScreenWidth(getContext());
    int srcScreenWidth = 640;
    int bTextSize = 18;int sTextSize = 14;
    bTextSize = (targetScreenWidth*bTextSize)/srcScreenWidth;
    sTextSize = (targetScreenWidth*sTextSize)/srcScreenWidth;

    // Type 10 drops the button to the smaller content size, and types 11 and 12 restore the
    // blended size set in init. Any other type leaves the button as it is. Both sizes are
    // recomputed from the current screen width.
    if(wallType == 10) {
      if(btn != null) {
        btn.setTextSize(sTextSize);
      }
    }else if(wallType == 12) {
      if(btn != null) {
        btn.setTextSize(3 * bTextSize / 4 + 3 * sTextSize / 4);
      }
    }else if(wallType == 11){
      if(btn != null) {
        btn.setTextSize(3 * bTextSize / 4 + 3 * sTextSize / 4);
      }
    }
  }
}
