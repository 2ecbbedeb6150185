/*
 * Acts as the app-wide Application object: onCreate starts Crashlytics, OneSignal push handling
 * and Google Analytics, clears notifications left in the shade, and seeds coach-mark flags on
 * first run. Other code reaches it through the static getInstance, which is set during onCreate.
 * Through it they get a lazily built Volley queue and image loader, Gson-serialized user and
 * splash data in SharedPreferences, API query fragments built from the saved user, and analytics
 * helpers. Two inner OneSignal handlers share the receiverId and notificationTitle fields. One
 * stores each received notification and relays in-focus chat messages as a package-scoped
 * "new_message" broadcast; the other routes opened notifications to an activity.
 */
package com.activity;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.linkedin.platform.utils.LruBitmapCache;
import com.database.NotificationDBHandler;
import com.model.CoachMarkScreenData;
import com.model.EventModel;
import com.model.NotificationModel;
import com.model.SplashData;
import com.model.User;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.valvinia.eapp.R;
import com.utils.AnalyticsTrackers;
import com.utils.CoachMarksSaveddData;
import com.utils.StringChecker;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Extends MultiDexApplication and also installs MultiDex in attachBaseContext, so classes outside
 * the primary dex can load before onCreate runs.
 */
public class AppController extends MultiDexApplication {

	/**
	 * Overwritten by every UserAgent call; holds the last user-agent string built.
	 */
	String userAgent;
    private EventModel eventModel;
	String versionName;
	private List<String> tabDataList =new ArrayList<>();
	/**
	 * Starts as "priorToEvent" and changes only through setEventStatus; it is shared state for
	 * whichever screens read it.
	 */
	String eventStatus="priorToEvent";
	public static final String TAG = AppController.class.getSimpleName();

	public EventModel getEventModel() {
		return eventModel;
	}

	public void setEventModel(EventModel eventModel) {
		this.eventModel = eventModel;
	}

	public String getEventStatus() { return eventStatus; }

	public void setEventStatus(String eventStatus) { this.eventStatus = eventStatus; }

	public List<String> getTabDataList() {
		return tabDataList;
	}

	public void setTabDataList(List<String> tabDataList) {
		this.tabDataList = tabDataList;
	}

    private RequestQueue mRequestQueue;
	private ImageLoader imageLoader;
	private boolean isAppRunning;

	/**
	 * Assigned in onCreate, so getInstance returns null for any caller that runs before the
	 * application is created.
	 */
	private static AppController mInstance;
	
	/**
	 * Scratch field overwritten by withQuestion and withoutQuestion on each call.
	 */
	String query;
	/**
	 * One Gson instance serves every save and load of the user and splash data.
	 */
	Gson gson = new Gson();
	String pendingData=null;
	String receiverId=null;
	/**
	 * Kept as a field so the Runnable posted in NotificationReceivedHandler can read the title
	 * after the callback has set it.
	 */
	String notificationTitle= null;
	String appState;

	@Override
	public void onCreate() {
		super.onCreate();
		// Turns off Volley's verbose debug logging for all queues in the process.
		VolleyLog.DEBUG = false;
		// Set before the SDKs start, so getInstance is already non-null for anything called from
		// the rest of onCreate.
		mInstance = this;

		//fabric started here
		Fabric.with(this, new Crashlytics());

		//one signal start here
		OneSignal.startInit(this)
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
				.unsubscribeWhenNotificationsAreDisabled(true)
				.setNotificationOpenedHandler(new NotificationOpenedHandler())
				.setNotificationReceivedHandler(new NotificationReceivedHandler())
				.init();

		// A failure to clear the notification shade is only logged, so startup continues.
		try {
			NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// AnalyticsTrackers is initialized here before its instance is queried, both on the next
		// line and later in getGoogleAnalyticsTracker.
		AnalyticsTrackers.initialize(this);
		AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);

		// First run: nothing saved yet, so every screen's coach marks are still to be shown.
		CoachMarksSaveddData coachMarks = new CoachMarksSaveddData();
		// Seeding happens only when nothing is saved, so existing saved flags are never
		// overwritten here, and a screen added to this array later is not added for an install
		// that already has data.
		if (coachMarks.getCoachMarkScreenData(this) == null) {
			ArrayList<CoachMarkScreenData> screens = new ArrayList<>();
			for (String screen : new String[]{"EventDetail", "agendaTab", "visitorTab", "ExhibitorTab", "speakerTab", "moreTab"}) {
				screens.add(new CoachMarkScreenData(screen, true));
			}
			coachMarks.saveCoachMarkData(screens, this);
		}
	}

	/**
	 * Tags the request with TAG, so cancelPendingRequests(TAG) cancels it. The retry policy uses a
	 * 15000 ms timeout with Volley's default retry count and backoff multiplier.
	 */
	public <T> void addToRequestQueue(Request<T> request) {
		request.setTag(TAG);
		request.setRetryPolicy(new DefaultRetryPolicy(
				15000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(request);
	}

	/**
	 * A null or empty tag falls back to TAG, because TextUtils.isEmpty treats null as empty.
	 */
	public <T> void addToRequestQueue(Request<T> request, String tag) {
		request.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		request.setRetryPolicy(new DefaultRetryPolicy(
				15000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue().add(request);
	}

	/**
	 * Does nothing if the queue was never created; otherwise cancels only queued requests whose
	 * tag equals the argument.
	 */
	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * The queue is created on first use from the application context, so it does not hold a
	 * reference to any activity.
	 */
	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized AppController getInstance() {
		return mInstance;
	}

	//get and save logged-in user
	public void saveUser(User user) {

		// The whole User is stored as one JSON string under the "login_detail" key in a
		// preferences file of the same name; apply writes it to disk asynchronously.
		SharedPreferences appSharedPrefs = this.
				getSharedPreferences("login_detail", Context.MODE_PRIVATE);
		String tinyJSON = gson.toJson(user);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		prefsEditor.putString("login_detail", tinyJSON);
		prefsEditor.apply();
	}


	/**
	 * Reads and parses the preferences on every call and returns a new object each time. It
	 * returns null when nothing is saved or when the stored JSON cannot be parsed.
	 */
	public User getUser_2() {

		SharedPreferences appSharedPrefs = this.
				getSharedPreferences("login_detail", Context.MODE_PRIVATE);
		String tinyJSON  = appSharedPrefs.getString("login_detail", null);
		if (tinyJSON != null) {
			try {
				return gson.fromJson(tinyJSON, User.class);
			}
			catch (JsonSyntaxException  e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	//splash screen sharedPref
	public void saveSplashData(SplashData splashData) {

		// Same pattern as saveUser, using the "splash_screen" file and key.
		SharedPreferences appSharedPrefs = this.
				getSharedPreferences("splash_screen", Context.MODE_PRIVATE);
		String tinyJSON = gson.toJson(splashData);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		prefsEditor.putString("splash_screen", tinyJSON);
		prefsEditor.apply();
	}

	/**
	 * Returns null when no splash data is saved or the stored JSON is malformed.
	 */
	public SplashData getSplashData() {

		SharedPreferences appSharedPrefs = this.
				getSharedPreferences("splash_screen", Context.MODE_PRIVATE);
		String tinyJSON  = appSharedPrefs.getString("splash_screen", null);
		if (tinyJSON != null) {
			try {
				return gson.fromJson(tinyJSON, SplashData.class);
			}
			catch (JsonSyntaxException  e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns this package's versionName, or the argument unchanged if the package lookup throws
	 * NameNotFoundException; UserAgent passes "abc" as that fallback.
	 */
	public String getPackageVersion(String v){
		String version = v;
		try {
			PackageInfo pInfo = AppController.this.getApplicationContext().getPackageManager().getPackageInfo(AppController.this.getApplicationContext().getPackageName(), 0);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}



	/**
	 * remove followed by clear empties the entire "login_detail" file. commit writes
	 * synchronously, so getUser_2 returns null as soon as this returns.
	 */
	public void removeUser() {

		SharedPreferences appSharedPrefs = this.
				getSharedPreferences("login_detail", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();
		prefsEditor.remove("login_detail");
		prefsEditor.clear();
		prefsEditor.commit();
	}

	/**
	 * getRequestQueue is called first so that mRequestQueue is non-null before the loader is built
	 * on it; the loader is created only once.
	 */
	public ImageLoader getImageLoader() {
		getRequestQueue();
		if (imageLoader == null) {
			imageLoader = new ImageLoader(this.mRequestQueue,
					new LruBitmapCache());
		}

		return this.imageLoader;
	}

	/**
	 * Set from outside through setAppRunning; the opened handler reads it to choose between
	 * navigating and handling the notification in-app.
	 */
	public boolean isAppRunning() {
		return isAppRunning;
	}

	public void setAppRunning(boolean appRunning) {
		isAppRunning = appRunning;
	}

	/**
	 * The activity field persists across calls on this one handler instance; receiverId, by
	 * contrast, is reset for every opened notification.
	 */
	private class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
		String activity;
		@Override
		public void notificationOpened(OSNotificationOpenResult result) {
			// userId stays null when no user is saved, because getUser_2 returns null and the
			// resulting exception is swallowed.
			String id = null, userId = null;
			try {
				userId = getUser_2().getUserID();
			} catch (Exception e) {
				// no logged-in user
			}

			// With no additionalData at all, the else branch at the end simply opens MainActivity.
			if(result.notification.payload.additionalData!=null) {

				// A payload that has additionalData but no "activity" key triggers nothing.
				if(result.notification.payload.additionalData.has("activity")) {
					try {
						activity = result.notification.payload.additionalData.getString("activity");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// receiverId is a field, not a local: a notification without a "receiver" key
					// must not keep the previous notification's recipient.
					receiverId = null;
					try {
						receiverId =result.notification.payload.additionalData.getString("receiver");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				/* normal update to google-play */
					try {
						// For "update_app", the handler opens the store page through a market: URI
						// and falls back to the web URL when no app handles that scheme. It then
						// returns, so none of the routing below runs.
						if(activity!=null) {
							if (activity.equals("update_app")) {
								String uripath = "market://details?id="+getApplicationContext().getPackageName();
								Uri uri = Uri.parse(uripath);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								// NEW_TASK is required because the activity is started from the
								// application context, not from an activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								try {
									startActivity(intent);
								} catch (ActivityNotFoundException anfe) {

									Intent webIntent = new Intent(Intent.ACTION_VIEW,
											Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName()));
									webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(webIntent);
								}
								return;
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}

					// The navigation path runs when the app is not flagged as running or the
					// notification arrived while the app was not in focus; otherwise the in-app
					// path below runs.
					if (!isAppRunning || !result.notification.isAppInFocus) {
					/* notification addressed to the logged-in user: route by its type */
						if(activity!=null && userId!=null && receiverId!=null && receiverId.equals(userId)) {
							// Maps activity to a type: chat→1, agenda→2, pending→3,
							// announcement→0. Any other value keeps -1 and reaches the default
							// branch. For example, "pending" addressed to the current user opens
							// MainActivity with work=connectionfrag.
							int notificationType=-1;
							switch (activity){
								case "chat":
									notificationType=1;
									break;
								case "agenda":
									notificationType=2;
									break;
								case "pending":
									notificationType=3;
									break;
								case "announcement":
									notificationType=0;
									break;
							}
							switch (notificationType){
								case 0: {
									/* redirect to main activity */
									try {
										id = result.notification.payload.additionalData.getString("id");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Intent intent = new Intent(getApplicationContext(), MainActivity.class);
									intent.putExtra("id", id);
									// REORDER_TO_FRONT brings an existing MainActivity instance
									// forward instead of stacking a new one.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									AppController.this.startActivity(intent);
									break;
								}
								case 1: {
									/* redirect to chat activity */
									try {
										id = result.notification.payload.additionalData.getString("id");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
									intent.putExtra("id", id);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									AppController.this.startActivity(intent);
									break;
								}
								case 2:
									/* agenda: open main activity */
									Intent intent = new Intent(getApplicationContext(), MainActivity.class);

									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									AppController.this.startActivity(intent);
									break;
								case 3:
									/* redirect on connection tab */
									Intent connectionsIntent = new Intent(getApplicationContext(), MainActivity.class);
									connectionsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                     connectionsIntent.putExtra("work","connectionfrag");
									AppController.this.startActivity(connectionsIntent);

									break;
								default:
									/* normal redirect to main activity */
									Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
									mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									AppController.this.startActivity(mainIntent);
									break;
							}

						} else {
						/* notification not addressed to the logged-in user */
							if(activity!=null && userId!=null) {
								switch (activity) {
									case "event":
										try {
											id = result.notification.payload.additionalData.getString("id");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// When "id" is missing or unreadable, id stays null and no
										// activity is started for an event notification.
										if (id != null) {
											/* open main activity with the event id */
											Intent intent = new Intent(getApplicationContext(), MainActivity.class);
											intent.putExtra("id", id);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											AppController.this.startActivity(intent);
										}
										break;
									case "calendar": {
										/* open main activity */
										Intent intent = new Intent(getApplicationContext(), MainActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										AppController.this.startActivity(intent);
										break;
									}
									case "visitor":
										try {
											id = result.notification.payload.additionalData.getString("id");
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (id != null) {
											/* open main activity with the visitor id */
											Intent intent = new Intent(getApplicationContext(), MainActivity.class);
											// Visitor launches carry type=notification alongside
											// the id, which separates them from the event launch.
											intent.putExtra("type", "notification");
											intent.putExtra("id", id);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
											AppController.this.startActivity(intent);
										}
										break;
									default:
										Intent intent = new Intent(getApplicationContext(), MainActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										AppController.this.startActivity(intent);
										break;
								}
							} else  {
								Intent intent = new Intent(getApplicationContext(), MainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								AppController.this.startActivity(intent);
							}
						}
					} else if(activity!=null) {
						String title = null;
						try {
							title = result.notification.payload.additionalData.getString("title");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(getApplicationContext(), title, Toast.LENGTH_SHORT).show();
						switch (activity){
							case "chat":
								try {
									id = result.notification.payload.additionalData.getString("id");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									String message = result.notification.payload.additionalData.getString("message");
									String time = result.notification.payload.additionalData.getString("time");

									// setPackage limits delivery to this app's own receivers.
									// Receivers must read the id under the key "conection_id"
									// exactly as it is spelled here.
									Intent chatIntent = new Intent("new_message");
									chatIntent.putExtra("message", message);
									chatIntent.putExtra("time", time);
									chatIntent.putExtra("conection_id",id);
									chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									chatIntent.setPackage(getPackageName());
									AppController.this.getApplicationContext().sendBroadcast(chatIntent);


								} catch (Exception e) {
									// no broadcast when message or time is missing
								}

								break;
						}
					}
				}
			}else{
				Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				AppController.this.startActivity(mainIntent);
			}
		}
	}

	/**
	 * Runs for every received notification. It stores each one, and for chat messages arriving
	 * while the app is in focus it replaces the system notification with a toast and a broadcast.
	 */
	private class NotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

		@Override
		public void notificationReceived(OSNotification notification) {
			// Every received notification is kept for the announcements list and its unread count.
			NotificationModel kept = new NotificationModel();
			kept.setTitle(notification.payload.title);
			kept.setMessage(notification.payload.body);
			// Without additionalData, the stored model's activity and action id stay unset.
			if (notification.payload.additionalData != null) {
				kept.setActivity(notification.payload.additionalData.optString("activity"));
				kept.setActionId(notification.payload.additionalData.optString("id"));
			}
			new NotificationDBHandler(getApplicationContext()).addNotification(kept);

			if (notification.isAppInFocus) {
				String activity = null;
				try {
					// optString returns an empty string for a missing key; the try block catches
					// the exception thrown when additionalData is null.
					activity = notification.payload.additionalData.optString("activity");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (StringChecker.isNotBlank(activity)) {
					try {
						// Stored in the field rather than a local so the posted Runnable can read
						// it.
						notificationTitle = notification.payload.toJSONObject().getString("title");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {
						if (notification.payload.additionalData.get("activity").equals("chat")) {

							// Posted to the main looper so the toast is shown on the UI thread,
							// whichever thread delivers this callback.
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(AppController.this.getApplicationContext(), notificationTitle,
													Toast.LENGTH_LONG).show();
										}
									});


							// Removes the system notification, because the chat message is shown
							// in-app instead.
							OneSignal.cancelNotification(notification.androidNotificationId);

							try {
								String id = null;
								try {
									id = notification.payload.additionalData.getString("id");
								} catch (JSONException e) {
									e.printStackTrace();
								}

								String message = null;
								Intent chatIntent = new Intent("new_message");
							/* read message and time from the OneSignal payload */
								try {
									message = notification.payload.additionalData.getString("message");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								String time = null;
								try {
									time = notification.payload.additionalData.getString("time");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// A missing id, message or time leaves that extra null; the
								// broadcast is still sent.
								chatIntent.putExtra("message", message);
								chatIntent.putExtra("time", time);
								chatIntent.putExtra("conection_id", id);
								chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								chatIntent.setPackage(getPackageName());
								AppController.this.getApplicationContext().sendBroadcast(chatIntent);


								// The broadcast has already gone out, so a missing "message" makes
								// only this second toast throw; that exception is swallowed.
								Toast.makeText(AppController.this.getBaseContext(), notification.payload.additionalData.getString("message"), Toast.LENGTH_LONG).show();

							} catch (Exception e) {
								// message toast is skipped when the payload has no message
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * With a saved user, returns a string starting with "?": event_id, ctoken, user_id, authkey
	 * and keyuser, with the app_id resource appended directly after the api_user value. The passed
	 * url is not part of that result. With no saved user, the url comes back unchanged.
	 */
	public String withQuestion(String url){
		User user= getUser_2();
		query = url;
		if(user != null) {
			query = "?event_id="+user.getEvent_id()+"&ctoken="+user.getEncodeKey()+"&user_id="+user.getUserID()+"&authkey="+getString(R.string.api_key)+"&keyuser="+getString(R.string.api_user)+getString(R.string.app_id);
		}
		return query;
	}
	/**
	 * Builds the same fragment as withQuestion but starting with "&", for appending after an
	 * existing query. For example, ExhibitorsSearchApi passes "abc" and gets "&event_id=…" back,
	 * or "abc" when no user is saved.
	 */
	public String withoutQuestion(String url){
		User user= getUser_2();
		query = url;
		if(user != null) {
			url = "&event_id="+user.getEvent_id()+"&ctoken="+user.getEncodeKey()+"&user_id="+user.getUserID()+"&authkey="+getString(R.string.api_key)+"&keyuser="+getString(R.string.api_user)+getString(R.string.app_id);
		}
		return url;
	}

	/**
	 * The result does not depend on the argument: it is
	 * "EventApp(<app_id>,android,<versionName>)", and the version becomes "abc" if the package
	 * lookup fails.
	 */
	public String UserAgent(String UserAgent) {
		userAgent = UserAgent;
		versionName = getPackageVersion("abc");
		userAgent = "EventApp(" + getString(R.string.app_id) + ",android," + versionName + ")";
		return userAgent;
	}

	/**
	 * Overload that returns this app's own package name, or the argument if the lookup throws.
	 */
	public String getPackageName(String code) {
		String version = code;
		try {
			PackageInfo pInfo = AppController.this.getApplicationContext().getPackageManager().getPackageInfo(AppController.this.getApplicationContext().getPackageName(), 0);
			version = pInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}


	/**
	 * Every analytics helper below sends through this single APP tracker.
	 */
	public synchronized Tracker getGoogleAnalyticsTracker() {
		AnalyticsTrackers analyticsTrackers = AnalyticsTrackers.getInstance();
		return analyticsTrackers.get(AnalyticsTrackers.Target.APP);
	}

	/***
	 * Tracking screen view
	 *
	 * @param screenName screen name to be displayed on GA dashboard
	 */
	public void trackScreenView(String screenName) {
		Tracker t = getGoogleAnalyticsTracker();

		// Set screen name.
		t.setScreenName(screenName);

		// Send a screen view.
		t.send(new HitBuilders.ScreenViewBuilder().build());

		// Dispatches queued hits at once; only screen views do this, while the other helpers leave
		// dispatch to the library's schedule.
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
	}

	/***
	 * Tracking exception
	 *
	 * @param e exception to be tracked
	 */
	public void trackException(Exception e) {
		// A null exception is ignored. Others are reported as non-fatal, described by the thread
		// name and the exception.
		if (e != null) {
			Tracker t = getGoogleAnalyticsTracker();

			t.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new StandardExceptionParser(this, null) // Context and optional collection of package names
									// to be used in reporting the exception.
									.getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
					.setFatal(false) // false marks the exception as non-fatal
					.build());
		}
	}

	/***
	 * Tracking event
	 *
	 * @param category event category
	 * @param action   action of the event
	 * @param label    label
	 */
	public void trackEvent(String category, String action, String label) {
		// category, action and label are passed through as given, with no checks.
		Tracker t = getGoogleAnalyticsTracker();

		// Build and send an Event.
		t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}

	/***
	 * Tracking timing
	 *
	 * @param category timing category
	 * @param value    timing value
	 * @param variable name
	 * @param label    label
	 */
	public void sendTime(String category, long value, String variable, String label) {
		// value is sent as the timing measurement together with its category, variable and label.
		Tracker t = getGoogleAnalyticsTracker();
		t.send(new HitBuilders.TimingBuilder()
				.setCategory(category)
				.setValue(value)
				.setVariable(variable)
				.setLabel(label)
				.build());
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs before onCreate, so classes in secondary dex files are loadable once onCreate
		// starts.
		MultiDex.install(this);
	}
}
