/*
 * Keeps a process-wide cache of the device position and serving cell in static fields that every
 * method shares. A position comes either from the location service's last known fix in getGpsInfo
 * or from the listener registered by reguestUpdate, and both paths store it through
 * updateLocationInfo. When there is no fix, getGpsInfo falls back to a background thread that
 * posts the cell identifiers to a remote geolocation service and parses coordinates and an address
 * description from its JSON reply. That fallback only does anything after getCellLocationInfo has
 * stored a positive cell id and area code, so the cell lookup must run first.
 */
package com.brarelix.sdk.tool.device;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.log.FtLogHelper;
import com.brarelix.sdk.tool.net.FtHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FtLocation {

	private static final String tag = FtLocation.class.getSimpleName();

	/**
	 * Holds "latitude,longitude" as one string, and stays null until a position has been stored.
	 */
	private static String userlocation;
	/**
	 * Stays -1 until a fix or the network lookup stores a value.
	 */
	private static double latitude = -1;
	public static double longitude = -1;
	private static String locationdesc;
	private static String country, region;
	private static String city, street;
	/**
	 * -1 means "not read yet"; getCellLocationInfo turns any -1 left behind into 0.
	 */
	private static int cellid = -1, lac = -1;
	private static int imcc, imnc;
	private static String defaultProvider;
	private static LocationListener locationListener;

	public static final double getLatitude() {
		return latitude;
	}

	public static final double longitude() {
		return longitude;
	}

	/**
	 * Takes longitude first and latitude second, the reverse of the stored string; for example
	 * (116.4, 39.9) gives "39.9,116.4".
	 */
	public static final void updateLocationInfo(double longitude,
			double latitude) {
		FtLocation.latitude = latitude;
		FtLocation.longitude = longitude;
		userlocation = latitude + "," + longitude;
	}

	public static final String getUserLocationString() {
		return userlocation;
	}

	public static final String getLocationDesc() {
		return locationdesc;
	}

	/**
	 * Reads the cell info lazily. After one call getCellLocationInfo never leaves -1 behind, so
	 * later calls return the cached value, including 0 when no cell was found.
	 */
	public static final int getCellId(Context context) {
		if (cellid == -1) {
			getCellLocationInfo(context);
		}
		return cellid;
	}

	public static final int getLocationAreaCode(Context context) {
		if (lac == -1) {
			getCellLocationInfo(context);
		}
		return lac;
	}

	/**
	 * Picks and caches the best enabled provider for fine accuracy at low power. If the context is
	 * null or no provider qualifies, the network provider is cached instead, so the result is
	 * never null.
	 */
	public static final String getDefaultProvider(Context context) {
		if (defaultProvider == null) {
			if (context != null) {
				LocationManager alm = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				defaultProvider = alm.getBestProvider(criteria, true);
			}
			if (defaultProvider == null) {
				defaultProvider = LocationManager.NETWORK_PROVIDER;
			}
		}
		return defaultProvider;
	}

	/**
	 * Registers at most one listener, guarded by the lock and the null check, and only when fine
	 * location permission is granted and GPS is enabled. Updates come at most every 5 * 60 * 1000
	 * = 300000 ms (five minutes) and only after at least 500 metres of movement.
	 */
	public static final synchronized void reguestUpdate(Context context) {
		if (context != null && locationListener == null
				&& FtUtil.isPermissonGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
			LocationManager alm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				// 创建一个新的定位监听类
				locationListener = new LocationListener() {

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
						FtLogHelper.d(tag, "onStatusChanged");
					}

					@Override
					public void onProviderEnabled(String provider) {
						FtLogHelper.d(tag, "onProviderEnabled");
					}

					@Override
					public void onProviderDisabled(String provider) {
						FtLogHelper.d(tag, "onProviderDisabled");
					}

					@Override
					public void onLocationChanged(Location location) {
						FtLogHelper.d(tag, "onLocationChanged");
						if (location != null) {
							updateLocationInfo(location.getLongitude(),
									location.getLatitude());
						}
					}
				};
				// The listener is registered on the cached default provider, which need not be the
				// GPS provider checked above.
				String provider = getDefaultProvider(context);
				alm.requestLocationUpdates(provider, 5 * 60 * 1000, 500,
						locationListener);
			}
		}
	}

	/**
	 * Unregisters and clears the listener so that a later reguestUpdate can register a new one.
	 */
	public static final synchronized void removeUpdate(Context context) {
		if (locationListener != null && context != null) {
			LocationManager alm = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			alm.removeUpdates(locationListener);
			locationListener = null;
		}
	}

	/**
	 * Tries the last known location from the default provider. If permission is missing, GPS is
	 * disabled, no fix is cached or the call throws, it falls back to the asynchronous cell
	 * lookup, so the position may only appear after this method returns.
	 */
	public static final void getGpsInfo(Context context) {
		if (context != null) {
			boolean success = false;
			if (FtUtil.isPermissonGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
				LocationManager alm = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// 查找到服务信息
					String provider = getDefaultProvider(context);
					try {
						Location location = alm.getLastKnownLocation(provider);
						if (location != null) {
							success = true;
							updateLocationInfo(location.getLongitude(),
									location.getLatitude());
							FtLogHelper.d(tag, "userlocation" + ":"
									+ userlocation);
						}
					} catch (Exception e) {
						FtLogHelper.w(tag, e);
					}
				}
			}
			if (!success) {
				getGpsInfoByNetwork(context);
			}
		}
	}

	private static final void getGpsInfoByNetwork(final Context context) {
		// Both values start at -1 and are set to 0 when unknown, so this lookup does nothing until
		// getCellLocationInfo has found a real cell.
		if (cellid > 0 && lac > 0 && FtUtil.isPermissonGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			// The request runs on a new thread, and its results are written straight into the
			// shared static fields.
			Thread thread = new Thread() {
				@Override
				public void run() {
					String gpsJson = getLoactionInfo(context, cellid, lac, imcc,
							imnc);
					if (gpsJson != null) {
						try {
							JSONObject jsonObject = new JSONObject(gpsJson);
							JSONObject location = (JSONObject) jsonObject
									.get("location");
							latitude = location.getDouble("latitude");
							longitude = location.getDouble("longitude");
							userlocation = latitude + "," + longitude;
							// The address field is read as a string and then parsed again as its
							// own JSON object holding country, region, city and street.
							String address = location.getString("address");
							JSONObject addressObject = new JSONObject(address);
							country = (String) addressObject.get("country");
							region = (String) addressObject.get("region");
							city = (String) addressObject.get("city");
							street = (String) addressObject.get("street");
							locationdesc = country + "," + region + "," + city
									+ "," + street;
						} catch (JSONException e) {
							FtLogHelper.w(tag, e);
						}
						FtLogHelper.d(tag, "userlocation" + ":"
								+ userlocation);
						FtLogHelper.d(tag, "locationdesc" + ":"
								+ locationdesc);
					}
				}
			};
			thread.start();
		}
	}

	/**
	 * Builds a JSON request with a single cell_towers entry and posts it. Returns the response
	 * body, or null when the connection is WAP.
	 */
	public static final String getLoactionInfo(Context context, int cellid,
			int lac, int imcc, int imnc) {
		String result = null;
		if (!FtNetInfo.isWap(context)) {
			JSONObject holder = null;
			try {
				holder = new JSONObject();
				holder.put("version", "1.1.0");
				holder.put("host", "maps.google.com");
				holder.put("address_language", "zh_CN");
				holder.put("request_address", true);
				JSONArray array = new JSONArray();
				JSONObject data = new JSONObject();
				data.put("cell_id", cellid);
				data.put("location_area_code", lac);
				data.put("mobile_country_code", imcc);
				data.put("mobile_network_code", imnc);
				array.put(data);
				holder.put("cell_towers", array);
			} catch (JSONException e) {
				FtLogHelper.w(tag, e);
			}
			result = FtHttp.getPostString(context,
					"https://www.google.com/loc/json", holder.toString());
		}
		return result;
	}

	/**
	 * Reads the serving cell from the telephony service when either location permission is
	 * granted. GSM cells supply the cell id and area code; for CDMA cells the base station id goes
	 * into cellid and the network id into lac.
	 */
	public static final void getCellLocationInfo(Context context) {
		if (context != null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null && (FtUtil.isPermissonGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) 
					|| FtUtil.isPermissonGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION))) {
				CellLocation cl = tm.getCellLocation();
				if (cl != null) {
					if (cl instanceof GsmCellLocation) {
						GsmCellLocation loc = (GsmCellLocation) cl;
						if (loc != null) {
							cellid = loc.getCid();
							lac = loc.getLac();
							FtLogHelper.d("getLocationInfo", "cellid:"
									+ cellid + ";lac:" + lac);
							try {
								// The operator string begins with the three-digit country code
								// followed by the network code; for example "31026" gives imcc 310
								// and imnc 26. A short or empty string throws, and the exception
								// is only logged.
								imcc = Integer.valueOf(tm.getNetworkOperator()
										.substring(0, 3));
								imnc = Integer.valueOf(tm.getNetworkOperator()
										.substring(3, 5));
							} catch (Exception e) {
								FtLogHelper.d(tag, e);
							}
						}

					} else if (cl instanceof CdmaCellLocation) {
						CdmaCellLocation ccl = (CdmaCellLocation) cl;
						if (ccl != null) {
							// ccl.getBaseStationId() 用户手机当前连接的基站ID， ccl.getNetworkId() 用户手机当前连接的的NID.
							cellid = ccl.getBaseStationId();
							lac = ccl.getNetworkId();
							FtLogHelper.d("getLocationInfo", "cellid:"
									+ cellid + ";lac:" + lac);
							try {
								imcc = Integer.valueOf(tm.getNetworkOperator()
										.substring(0, 3));
								// For CDMA cells the network code slot holds the system id.
								imnc = ccl.getSystemId();
							} catch (Exception e) {
							}
						}
					}
				}

			}
		}
		// An unread cell id and area code become 0, so the lazy getters stop re-querying and the
		// network lookup's positive-value check skips them.
		if (cellid == -1)
			cellid = 0;
		if (lac == -1)
			lac = 0;
		if (imcc == -1)
			imcc = 0;
		if (imnc == -1)
			imnc = 0;
		FtLogHelper.d(tag, "cellid" + ":" + cellid + ";lac" + ":" + lac
				+ ";imcc" + ":" + imcc + ";imnc" + ":" + imnc);
	}
}
