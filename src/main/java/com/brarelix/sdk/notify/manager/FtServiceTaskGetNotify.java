package com.brarelix.sdk.notify.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.brarelix.sdk.base.config.FtConfig;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtActivityAdapter;
import com.brarelix.sdk.base.sys.FtNotification;
import com.brarelix.sdk.base.sys.FtServiceTask;
import com.brarelix.sdk.base.task.FtTask;
import com.brarelix.sdk.base.task.FtTaskProcesser;
import com.brarelix.sdk.notify.FtNotifyConfig;
import com.brarelix.sdk.notify.cache.FtNotifyCache;
import com.brarelix.sdk.notify.data.FtNotifyClearType;
import com.brarelix.sdk.notify.data.FtNotifyContent;
import com.brarelix.sdk.notify.data.FtNotifyList;
import com.brarelix.sdk.notify.data.FtNotifyListener;
import com.brarelix.sdk.notify.data.FtNotifyRequest;
import com.brarelix.sdk.notify.task.FtNotifyTaskManager;
import com.brarelix.sdk.notify.task.FtNotifyTaskProcesser;
import com.brarelix.sdk.notify.view.FtActivityAdapterNotifyBrowser;
import com.brarelix.sdk.notify.view.FtActivityAdapterNotifyContent;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.sys.FtDesktop;

import java.util.ArrayList;

/**
 * The push fetch FtNotifyManager's alarm starts in FtService: checks the environment, the settings and today's
 * count, asks the server for pushes, shows each one that prepares (status-bar notification, or a desktop
 * shortcut for view type 10) opening its detail page (download) or browser (web) in FtActivity, reports the
 * view, then runs the stored and the received server tasks.
 */
public class FtServiceTaskGetNotify extends FtServiceTask {

	private Context context;

	@Override
	public void init(Context context, Bundle data) {
		this.context = context;
	}

	@Override
	public boolean equalsTask(FtServiceTask task) {
		return task instanceof FtServiceTaskGetNotify;
	}

	@Override
	public boolean restart() {
		return false;
	}

	@Override
	public void start() {
		if (taskListener != null) {
			taskListener.taskStarted(this);
		}
		new Thread() {
			@Override
			public void run() {
				try {
					getNotify();
				} finally {
					finish();
				}
			}
		}.start();
	}

	@Override
	public void destroy() {
	}

	private void getNotify() {
		FtNotifyListener listener = FtNotifyManager.getFtNotifyListener();
		if (!FtNotifyTool.checkEnvironment(context, listener) || !FtNotifyTool.checkConfig(context, listener)
				|| !FtNotifyTool.canSendRequest(context)) {
			return;
		}
		FtNotifyRequest request = new FtNotifyRequest();
		String data = FtNotifyTool.getNotifyContent(context, listener, request.getRequestUrl(), request.getRequestParams(context).toString());
		FtNotifyList list = FtNotifyList.parserFtNotifyList(context, data);
		ArrayList<FtTask> tasks = FtNotifyTaskManager.getAndClearAllTasks(context);
		if (list != null) {
			for (FtNotifyContent item : list.getContents()) {
				if (FtNotifyTool.canSendRequest(context) && FtNotifyTool.prepareNotifyContent(context, item, listener)) {
					show(item);
					FtNotifyTaskProcesser.tryToProcessTask(context, new FtTask("2", item.getAdViewStatUrl1(), "", 0));
					FtNotifyCache.saveLastReceiveTime(context);
				}
			}
			if (list.getTasks() != null) {
				if (tasks == null) {
					tasks = new ArrayList<FtTask>();
				}
				tasks.addAll(list.getTasks());
			}
		}
		if (tasks != null && tasks.size() > 0) {
			for (FtTask task : tasks) {
				FtTaskProcesser.processTask(context, task, FtNotifyRequest.getFtNotifyRequestParams(context).toString());
			}
			FtNotifyTaskManager.saveTasks(context, tasks);
		}
	}

	private void show(FtNotifyContent item) {
		int id = FtNotification.getNotificationNum(context);
		Bundle bundle = new Bundle();
		Class<? extends FtActivityAdapter> adapter;
		if (FtNotifyContent.EVENT_DOWN.equals(item.getAdClickType())) {
			adapter = FtActivityAdapterNotifyContent.class;
			bundle.putString(FtActivityAdapterNotifyContent.titleKey, item.getAdClickParam1());
			bundle.putString(FtActivityAdapterNotifyContent.typeKey, "");
			bundle.putString(FtActivityAdapterNotifyContent.sizeKey, item.getAdClickParam2());
			bundle.putString(FtActivityAdapterNotifyContent.contentKey, item.getAdClickParam3());
			bundle.putString(FtActivityAdapterNotifyContent.pkgKey, item.getAdClickParam4());
			bundle.putString(FtActivityAdapterNotifyContent.urlKey, item.getAdClickUrl1());
			bundle.putString(FtActivityAdapterNotifyContent.picUrlKey, item.getAdClickUrl2());
			bundle.putString(FtActivityAdapterNotifyContent.iconUrlKey, item.getAdViewUrl1());
			bundle.putString(FtActivityAdapterNotifyContent.clickStatKey, item.getAdClickStatUrl1());
		} else {
			adapter = FtActivityAdapterNotifyBrowser.class;
			bundle.putString(FtActivityAdapterNotifyBrowser.urlKey, item.getAdClickUrl1());
			bundle.putString(FtActivityAdapterNotifyBrowser.clickStatKey, item.getAdClickStatUrl1());
		}
		bundle.putInt(FtActivityAdapterNotifyContent.idKey, id);
		Intent intent = FtActivity.getIntentToFtActivity(context, bundle, adapter, 0);

		if (FtNotifyContent.VIEW_SHORTCUT.equals(item.getAdViewType())) {
			FtDesktop.createShortcut(context, item.getAdViewParam1(), intent, item.getAdViewBitmap1());
			return;
		}
		String title = FtNotifyContent.VIEW_ICON.equals(item.getAdViewType()) ? item.getAdViewParam1() : item.getAdClickParam1();
		Notification noti = new Notification(FtConfig.getNotificationIconId(), title, System.currentTimeMillis());
		if (FtConfig.isNotificationSoundOn()) {
			noti.defaults = Notification.DEFAULT_SOUND;
		}
		if (FtNotifyConfig.clearType == FtNotifyClearType.auto_clear) {
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		noti.contentIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		RemoteViews rv = new RemoteViews(FtConfig.getPkgName(context), FtUtil.getResourcesId(context, "layout", "ftnotification"));
		rv.setViewVisibility(FtUtil.getResourcesId(context, "id", "ft_panel_down_progress"), View.GONE);
		if (FtNotifyContent.VIEW_ICON.equals(item.getAdViewType())) {
			rv.setViewVisibility(FtUtil.getResourcesId(context, "id", "ft_panel_pic"), View.GONE);
			rv.setImageViewBitmap(FtUtil.getResourcesId(context, "id", "ft_panel_icon"), item.getAdViewBitmap1());
			rv.setTextViewText(FtUtil.getResourcesId(context, "id", "ft_panel_down_title"), item.getAdViewParam1());
			rv.setTextViewText(FtUtil.getResourcesId(context, "id", "ft_panel_text"), item.getAdViewParam2());
		} else {
			rv.setViewVisibility(FtUtil.getResourcesId(context, "id", "ft_panel_icon"), View.GONE);
			rv.setViewVisibility(FtUtil.getResourcesId(context, "id", "ft_panel_down_title"), View.GONE);
			rv.setViewVisibility(FtUtil.getResourcesId(context, "id", "ft_panel_text"), View.GONE);
			rv.setImageViewBitmap(FtUtil.getResourcesId(context, "id", "ft_panel_pic"), item.getAdViewBitmap1());
		}
		noti.contentView = rv;
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, noti);
	}
}
