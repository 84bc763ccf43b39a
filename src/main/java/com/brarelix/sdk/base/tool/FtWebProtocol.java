package com.brarelix.sdk.base.tool;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;

import com.brarelix.sdk.base.data.FtRequest;
import com.brarelix.sdk.base.log.FtLog;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewState;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.net.FtHttp;
import com.brarelix.sdk.tool.view.FtActivityViewTools;
import com.brarelix.sdk.tool.view.FtViewHelper;

import org.apache.http.util.ByteArrayBuffer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 网页协议管理类
 */
public class FtWebProtocol {
	/**
	 * Log tag for the UnsupportedEncodingException cases when URL-decoding command arguments.
	 */
	private static final String tag = FtWebProtocol.class.getSimpleName();

	/**
	 * 判断url是否为命令
	 * 
	 * @return true:是一个命令 ，false：网页
	 */
	public static final boolean anyalzeUrlCmd(FtWebView web, String url) {
		// Returning true means the view handled the URL itself; a null or empty URL returns false.
		if (!TextUtils.isEmpty(url)) {
			if (url.startsWith("set://")) {
				String temp = url.replace("set://", "");
				return processSetCmd(web, temp);
			}

			if (url.startsWith("ftset://")) {
				String temp = url.replace("ftset://", "");
				return processSetCmd(web, temp);
			}

			if (url.startsWith("ftnw://")) {
				String temp = url.replace("ftnw://", "");
				if (web.getDecorView() != null) {
					FtWebView web2 = new FtWebView(web.getContext());
					web2.setInitState(FtWebViewState.browser);
					if (processSetCmd(web2, temp)) {
						web.addViewToDecorView(web2, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP));
						return true;
					}
				}

				return false;
			}

			if (url.startsWith("ftdown://")) {
				String temp = url.replace("ftdown://", "");
				return processDownCmd(web, temp);
			}

			if (url.startsWith("ftget://")) {
				final String tempUrl = url;
				final FtWebView tmp = web;

				new Thread() {
					public void run() {
						String myurl = tempUrl.replace("ftget://", "");
						int index = myurl.indexOf("&url=http://");
						if (index != -1) {
							String cmdUrl = myurl.substring(0, index);
							String postUrl = myurl.substring(index + 5);
							if (!TextUtils.isEmpty(cmdUrl) || !TextUtils.isEmpty(postUrl)) {
								String temp = replaceGetCmd(tmp, cmdUrl);
								boolean reload = true;
								// replaceGetCmd returns null only for empty input, in which case
								// the raw cmdUrl is posted; if no placeholder was replaced,
								// nothing is posted.
								if (TextUtils.isEmpty(temp)) {
									reload = true;
								} else if (cmdUrl.equals(temp)) {
									reload = false;
								}

								if (reload) {
									final ByteArrayBuffer bab = new ByteArrayBuffer(100);
									int resCode = FtHttp.postString(tmp.getContext(), bab, postUrl, TextUtils.isEmpty(temp) ? cmdUrl : temp);

									// Response codes 200 to 399 count as success; others leave the
									// page unchanged.
									if ((resCode >= 200) && (resCode < 400)) {
										// loadData is posted to the view's own thread because
										// WebView calls must run on the UI thread, not this worker
										// thread.
										tmp.post(new Runnable() {
											@Override
											public void run() {
												tmp.loadData(FtUtil.byteToString(bab.toByteArray()), "text/html", "UTF-8");
											}
										});
									}
								}
							}
						}
					};
				}.start();
				return true;
			}

			// A plain URL is reloaded only when a placeholder was substituted, so returning false
			// lets the normal page load proceed untouched.
			String temp = replaceGetCmd(web, url);
			boolean reload = true;
			if (url.equals(temp)) {
				reload = false;
			}

			if (reload) {
				web.loadUrl(temp);
			}
			return reload;
		}

		return false;
	}

	/**
	 * 处理下载指令
	 * 
	 * @return true:处理成功，false：处理失败
	 */
	public static final boolean processDownCmd(FtWebView web, String temp) {
		if (temp != null) {
			String[] args = FtUtil.split(temp, "&");
			if (args != null) {
				String downUrl = "";
				String cpaUrl = "";
				String pkgName = "";
				String cpcaoid = "";
				String cpaaoid = "";
				String downaoid = "";
				int cpatype = -1;

				// Each argument must split into exactly one key and one value; downurl and cpaurl
				// are URL-decoded, while the ids and package name are kept as given.
				for (String arg : args) {
					if (arg != null) {
						String[] cmdargs = FtUtil.split(arg, "=");
						if ((cmdargs != null) && (cmdargs.length == 2) && (cmdargs[0] != null)
								&& (cmdargs[1] != null)) {
							if (cmdargs[0].equals("downurl")) {
								try {
									downUrl = URLDecoder.decode(cmdargs[1], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									FtLog.i(tag, e);
								}
							} else if (cmdargs[0].equals("cpaurl")) {
								try {
									cpaUrl = URLDecoder.decode(cmdargs[1], "UTF-8");
								} catch (UnsupportedEncodingException e) {
									FtLog.i(tag, e);
								}
							} else if (cmdargs[0].equals("pkgname")) {
								pkgName = cmdargs[1];
							} else if (cmdargs[0].equals("download")) {
								downaoid = cmdargs[1];
							} else if (cmdargs[0].equals("cpcreq")) {
								cpcaoid = cmdargs[1];
							} else if (cmdargs[0].equals("cpareq")) {
								cpaaoid = cmdargs[1];
							} else if (cmdargs[0].equals("cpatype")) {
								// A missing or non-numeric cpatype stays -1, which fails the 1 to
								// 8 range check below.
								cpatype = FtUtil.stringToInt(cmdargs[1], -1);
							}
						}
					}
				}

				// Precedence: an http download URL wins, then a download id, and only when neither
				// is present are the cpc and cpa requests tried, each on its own.
				if (FtUtil.isStringBeHttpUrl(downUrl)) {
					web.startDownload(downUrl, cpaUrl, pkgName, cpcaoid, cpaaoid);
				} else if (!TextUtils.isEmpty(downaoid)) {
					web.startDownload(downaoid, pkgName, cpcaoid, cpaaoid);
				} else {
					if (!TextUtils.isEmpty(cpcaoid)) {
						web.tryToProcessCpcReq(cpcaoid);
					}

					if ((!TextUtils.isEmpty(cpaaoid)) && (cpatype >= 1 && cpatype <= 8)) {
						web.tryToProcessCpaReq(cpaaoid, cpatype);
					}
				}

				// True is returned once arguments were parsed, even if none of them triggered an
				// action.
				return true;
			}
		}

		return false;
	}

	/**
	 * 处理set命令
	 * 
	 * @return true : 处理成功，false：处理失败
	 */
	public static final boolean processSetCmd(FtWebView web, String temp) {
		if (temp != null) {
			// Sizes and margins arrive in dp and are multiplied by this density to get pixels.
			float density = web.getContext().getResources().getDisplayMetrics().density;

			String[] args = FtUtil.split(temp, "&");
			if (args != null) {
				boolean dealCmd = false;

				ViewGroup.LayoutParams vglp = web.getLayoutParams();
				// A view without layout params gets full-size params, which are assigned at the
				// end.
				if (vglp == null) {
					vglp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}

				// Flag arguments run in a first pass so that settobrowser in the same command
				// switches state before the size and position keys below check it.
				for (String arg : args) {
					if (arg != null) {
						if (arg.equals("lock")) {
							web.lock(true);
							dealCmd = true;
						} else if (arg.equals("unlock")) {
							web.lock(false);
							dealCmd = true;
						} else if (arg.equals("settobanner")) {
							web.setState(FtWebViewState.banner);
							dealCmd = true;
						} else if (arg.equals("settobrowser")) {
							web.setState(FtWebViewState.browser);
							dealCmd = true;
						} else if (arg.equals("showover")) {
							web.showOver();
							dealCmd = true;
						}
					}
				}

				for (String arg : args) {
					String[] cmdargs = FtUtil.split(arg, "=");
					// Only the first two pieces of a key=value split are used.
					if ((cmdargs != null) && (cmdargs.length >= 2) && (cmdargs[0] != null) && (cmdargs[1] != null)) {
						if (cmdargs[0].equals("setwidth")) {
							int widthT = FtUtil.stringToInt(cmdargs[1], -1);
							if (widthT != -1) {
								if (web.getState() == FtWebViewState.browser) {
									// Example: setwidth=320 at density 2.0 gives 640 px. Outside
									// browser state the value is ignored but still counts as
									// handled.
									vglp.width = (int) (widthT * density);
								}

								dealCmd = true;
							}
						} else if (cmdargs[0].equals("setheight")) {
							int heightT = FtUtil.stringToInt(cmdargs[1], -1);
							if (heightT != -1) {
								if (web.getState() == FtWebViewState.browser) {
									vglp.height = (int) (heightT * density);
								}

								dealCmd = true;
							}
						} else if (cmdargs[0].equals("setx")) {
							int xT = FtUtil.stringToInt(cmdargs[1], -1);
							if (xT != -1) {
								// Position keys need margin-capable params; otherwise they are
								// neither applied nor counted as handled.
								if (vglp instanceof MarginLayoutParams) {
									if (web.getState() == FtWebViewState.browser) {
										((MarginLayoutParams) vglp).leftMargin = (int) (xT * density);
									}

									dealCmd = true;
								}
							}
						} else if (cmdargs[0].equals("sety")) {
							int yT = FtUtil.stringToInt(cmdargs[1], -1);
							if (yT != -1) {
								if (vglp instanceof MarginLayoutParams) {
									if (web.getState() == FtWebViewState.browser) {
										int height = FtActivityViewTools.getActivityStatusBarHeight(web);
										if (height < 0) {
											height = 0;
										}
										((MarginLayoutParams) vglp).topMargin = (int) (yT * density) + height;
									}

									dealCmd = true;
								}
							}
						} else if (cmdargs[0].equals("closewindow")) {
							if (cmdargs[1].equals("true")) {
								if (web.getState() == FtWebViewState.browser) {
									web.releaseCustomView();
									// The view is removed from its parent, but the layout params
									// are still written back to it below.
									FtViewHelper.removeViewFromSuperView(web);
								}

								dealCmd = true;
							}
						} else if (cmdargs[0].equals("url")) {
							String url = "";
							try {
								url = URLDecoder.decode(cmdargs[1], "UTF-8");
							} catch (UnsupportedEncodingException e) {
								FtLog.i(tag, e);
							}

							if (FtUtil.isStringBeHttpUrl(url)) {
								web.loadUrl(url);
								dealCmd = true;
							}
						}
					}
				}

				// The params are always written back, even when no size or position key was
				// present.
				web.setLayoutParams(vglp);

				return dealCmd;
			}
		}

		// A null argument string, or a null result from splitting it, is also reported as handled.
		return true;
	}

	/**
	 * 替换获取命令
	 * 
	 * @return 解析后的url
	 */
	public static final String replaceGetCmd(FtWebView web, String url) {
		if (!TextUtils.isEmpty(url)) {
			// Screen and parent metrics are read in pixels, then divided by density to report dp.
			int realHeight = FtActivityViewTools.getActivityStatusBarHeight(web);
			int width = FtDevice.getScreenWidth(web.getContext());
			int height = FtDevice.getScreenHeight(web.getContext());
			float density = FtDevice.getScreenDensity(web.getContext());

			// realHeight is the screen height minus the status bar, in dp: a 1920 px screen with a
			// 50 px status bar at density 2.0 gives 935.
			realHeight = (int) ((height - realHeight) / density);
			width = (int) (width / density);
			height = (int) (height / density);

			View parent = null;
			if (web.getParent() instanceof View) {
				parent = (View) web.getParent();
			}

			int parentWidth = 0;
			int parentHeight = 0;
			int parentX = 0;
			int parentY = 0;
			if (parent != null) {
				parentWidth = parent.getWidth();
				parentHeight = parent.getHeight();
				parentX = FtViewHelper.getViewLeftInScreen(parent);
				// The parent's top is measured from below the status bar, so it matches the
				// offsets used by sety.
				parentY = FtViewHelper.getViewTopInScreen(parent) - FtActivityViewTools.getActivityStatusBarHeight(web);
			}

			// Without a View parent, the banner and container values are all reported as 0.
			parentWidth = (int) (parentWidth / density);
			parentHeight = (int) (parentHeight / density);
			parentX = (int) (parentX / density);
			parentY = (int) (parentY / density);

			if (url.contains("getscreeninfo=true")) {
				// In this combined form "height" is realHeight, while getheight and
				// getscreenheight below report the full screen height. The banner and container
				// values are the same parent size.
				url = url.replace("getscreeninfo=true", FtUtil.string("width=", width, "&", "height=", realHeight, "&",
						"screenwidth=", width, "&", "screenheight=", height, "&", "x=", (int) (web.getLeft() / density),
						"&", "y=", (int) (web.getTop() / density), "&", "bannerwidth=", parentWidth, "&", "bannerheight=", parentHeight, "&",
						"bannerx=", parentX, "&", "bannery=", parentY, "&", "containerwidth=", parentWidth, "&", "containerheight=", parentHeight));
			}

			if (url.contains("getversion=true")) {
				url = url.replace("getversion=true", "version=1");
			}

			if (url.contains("getwidth=true")) {
				url = url.replace("getwidth=true", FtUtil.string("width=", width));
			}

			if (url.contains("getheight=true")) {
				url = url.replace("getheight=true", FtUtil.string("height=", height));
			}

			if (url.contains("getscreenwidth=true")) {
				url = url.replace("getscreenwidth=true", FtUtil.string("screenwidth=", width));
			}

			if (url.contains("getscreenheight=true")) {
				url = url.replace("getscreenheight=true", FtUtil.string("screenheight=", height));
			}

			if (url.contains("getx=true")) {
				// x and y are the view's position inside its parent, not on the screen.
				url = url.replace("getx=true", FtUtil.string("x=", (int) (web.getLeft() / density)));
			}

			if (url.contains("gety=true")) {
				url = url.replace("gety=true", FtUtil.string("y=", (int) (web.getTop() / density)));
			}
			
			if (url.contains("getbannerwidth=true")) {
				url = url.replace("getbannerwidth=true", FtUtil.string("bannerwidth=", parentWidth));
			}
			
			if (url.contains("getbannerheight=true")) {
				url = url.replace("getbannerheight=true", FtUtil.string("bannerheight=", parentHeight));
			}
			
			if (url.contains("getbannerx=true")) {
				url = url.replace("getbannerx=true", FtUtil.string("bannerx=", parentX));
			}
			
			if (url.contains("getbannery=true")) {
				url = url.replace("getbannery=true", FtUtil.string("bannery=", parentY));
			}
			
			if (url.contains("getcontainerwidth=true")) {
				url = url.replace("getcontainerwidth=true", FtUtil.string("containerwidth=", parentWidth));
			}
			
			if (url.contains("getcontainerheight=true")) {
				url = url.replace("getcontainerheight=true", FtUtil.string("containerheight=", parentHeight));
			}
			
			if (url.contains("getdeviceinfo=true")) {
				StringBuffer params = FtRequest.getFtRequestParams(web.getContext());
				if (params != null) {

					// A leading '&' is dropped because the placeholder already sits after its own
					// separator in the query.
					if (params.toString().startsWith("&")) {
						params.deleteCharAt(0);
					}

					url = url.replace("getdeviceinfo=true", params.toString());
				}
			}

			return url;
		}

		// Only an empty input returns null; callers treat null as nothing to substitute.
		return null;
	}
}
