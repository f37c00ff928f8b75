/*
 * Runs the start screen: it starts looping background music, sets up an ad SDK, the About dialog,
 * the Facebook login buttons and a reusable download dialog, then sends the player either to
 * GamePlay or through a download of Facebook friends. The plain button authButton2 forwards its
 * clicks to the Facebook LoginButton. Session changes come through uiHelper to
 * onSessionStateChange, which calls getData when a click has set allowLoad. getData turns friends
 * into GameData rows on a worker thread and stores them through DBHelper, while progress updates
 * and the dialog's dismissal are posted back to the UI thread. The shared fields count, load and
 * allowLoad carry state between the click handlers, the session callback and those threads.
 */
package com.bravalia.namegame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.csffat.ngsybj170589.AdCallbackListener;
import com.csffat.ngsybj170589.AdView;
import com.csffat.ngsybj170589.AirSDK;
import com.facebook.FacebookException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FullscreenActivity extends Activity {
	private String TAG = FullscreenActivity.class.getSimpleName();
	LoginButton authButton;
	Button authButton2, playBtn, aboutBtn;
	AirSDK airsdk;
	
	// Set permissions
	List<String> READ_PERMISSIONS = Arrays.asList("basic_info",
			"read_friendlists");
	List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");

	DBHelper databaseHelper;
	/**
	 * Size of one download batch and the total shown in the progress text; getData also loads
	 * whenever the level is a multiple of it, e.g. level 40.
	 */
	int limit = 20;
	/**
	 * Set true only by a YES answer in the play dialogs so getData loads whatever the level;
	 * getData clears it after its loop.
	 */
	Boolean load = false;
	/**
	 * dg holds the latest About dialog; DIALOG is the non-cancelable download dialog built once in
	 * onCreate and reused by every download.
	 */
	Dialog dg, DIALOG;
	Button closeDialog;
	ProgressBar pbar;
	TextView downlaodText;
	/**
	 * Number of friends handled in the current batch. The worker resets it to 0, only the posted
	 * progress updates raise it, and the worker loop reads it to stop at limit.
	 */
	int count = 0;
	private UiLifecycleHelper uiHelper;
	/**
	 * Set by the login button's click so that the next opened session starts a download; static,
	 * so it outlives a recreation of the activity.
	 */
	private static Boolean allowLoad = false;
	/**
	 * Static so that the player started once keeps playing across recreations; onResume starts it
	 * and onStop pauses it.
	 */
	public static MediaPlayer mp;

	AdView adView, adViewBanner;

	/** Called when the activity is first created. */
	@SuppressLint("NewApi")
	@SuppressWarnings({ "static-access", "deprecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The player is created only on a fresh start; after a recreation savedInstanceState is
		// non-null and the existing static player is kept.
		if (savedInstanceState == null) {
			mp = MediaPlayer.create(FullscreenActivity.this, R.raw.bg_music);
			mp.setLooping(true);
			mp.start();
		}

		//AIR SDK
		if (airsdk == null) {
			// airsdk is an instance field, so it is null here on each new activity and a new SDK
			// object is made on each onCreate.
			airsdk = new AirSDK(getApplicationContext(), null, false);
		}
		
		airsdk.startPushNotification(false);
		AirSDK.setOptinListener(optinListener);
		//END AIR SDK
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The title is removed and fullscreen set before setContentView, because window features
		// have to be requested before the content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fullscreen);

		// uiHelper sends session state changes to callback2 and has to see every lifecycle event,
		// which onResume, onPause and onSaveInstanceState pass on.
		uiHelper = new UiLifecycleHelper(this, callback2);
		uiHelper.onCreate(savedInstanceState);

		playBtn = (Button) findViewById(R.id.play_btn);
		authButton2 = (Button) findViewById(R.id.authButton2);
		aboutBtn = (Button) findViewById(R.id.aboutBtn);
		playBtn.setOnClickListener(play);
		authButton2.setOnClickListener(login);
		aboutBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new dialog is built on each click and stretched to fill the screen; the close
				// button dismisses whichever one dg holds at that moment.
				dg = new Dialog(FullscreenActivity.this);
				dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dg.setContentView(R.layout.about);

				closeDialog = (Button) dg.findViewById(R.id.closeDialog);

				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dg.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				dg.getWindow().setAttributes(lp);
				dg.show();

				closeDialog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dg.dismiss();
					}
				});
			}
		});
		// Initialise database
		databaseHelper = new DBHelper(this);

		// Check if statistics table is empty
		if (databaseHelper.isEmptyStatistics()) {
			// Insert init data
			databaseHelper.insertStatisticsStatement(new Statistics(1, 30, 1));
		}

		if (!databaseHelper.isOptimizeDB()) {
			databaseHelper.optimize();
		}

		// Not cancelable, so the player can't close it; it goes away only when getData's worker
		// posts DIALOG.dismiss.
		DIALOG = new Dialog(FullscreenActivity.this);
		DIALOG.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DIALOG.setContentView(R.layout.download_files);
		DIALOG.setCancelable(false);
		downlaodText = (TextView) DIALOG.findViewById(R.id.downlaodText);
		pbar = (ProgressBar) DIALOG.findViewById(R.id.progressBar2);

		// The ad view sits inside the download dialog's layout and reports to adlistener, whose
		// callbacks all do nothing.
		adView = (AdView) DIALOG.findViewById(R.id.myAdView);
		adView.setAdListener(adlistener);
		adViewBanner = new AdView(FullscreenActivity.this, "inappad", "interstitial", false, false,  "left_to_right");
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(DIALOG.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		DIALOG.getWindow().setAttributes(lp);
		authButton = (LoginButton) findViewById(R.id.authButton);
		authButton.setOnErrorListener(new LoginButton.OnErrorListener() {

			public void onError(FacebookException error) {
				Log.i(TAG, "Error " + error.getMessage());
			}
		});

		// Generate Key Hash for Facebook
		try {
			// One SHA digest per signing certificate is logged as Base64, and the DEFAULT flag
			// adds a line break at the end; each failure logs only a short marker.
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.bravalia.namegame", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("KeyHash:", "error1");
		} catch (NoSuchAlgorithmException e) {
			Log.d("KeyHash:", "error2");
		}

		// Login asks only for the read permissions. On an opened session a /me request logs the
		// user id and the map's email entry, which is null when the map has no email key.
		authButton.setReadPermissions(READ_PERMISSIONS);
		authButton.setSessionStatusCallback(new Session.StatusCallback() {

			public void call(Session session, SessionState state,
					Exception exception) {
				if (session.isOpened()) {

					session.getPermissions();

					// make request to the /me API
					Request.executeMeRequestAsync(session,
							new Request.GraphUserCallback() {

								// callback after Graph API response with user
								// object
								public void onCompleted(GraphUser user,
										Response response) {
									if (user != null) {
										Log.i(TAG, "User ID " + user.getId());
										Log.i(TAG,
												"Email "
														+ user.asMap().get(
																"email"));

									}
								}
							});

				}
			}
		});

		// The label reflects whatever session is already open when the screen is created.
		if (isLoggedIn()) {
			authButton2.setText("Logout");
		} else {
			authButton2.setText(getResources().getString(
					R.string.load_facebook_friends));
		}

	}

	/**
	 * Called through callback2 on every session change. A download starts only if allowLoad is
	 * set, and any opened state then clears allowLoad, so a session that reopens without a click
	 * only relabels the button. The text shows the current count until the worker resets it to 0.
	 */
	private void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (state.isOpened()) {
			Log.i(TAG, "Logged in...");
			if (allowLoad) {
				DIALOG.show();
				downlaodText.setText("DOWNLOADING " + count
						+ " out of " + limit + " FILES");
				getData(session);
			}
			allowLoad = false;
			authButton2.setText("Logout");
		} else if (state.isClosed()) {
			Log.i(TAG, "Logged out...");
			authButton2.setText(getResources().getString(
					R.string.load_facebook_friends));
		}
	}

	private Session.StatusCallback callback2 = new Session.StatusCallback() {
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Both branches set allowLoad and forward the click to the LoginButton. Because it is also set
	 * on logout, the next login starts a download. The check after the click relabels the button
	 * at once if the session is already closed; otherwise onSessionStateChange relabels it later.
	 */
	View.OnClickListener login = new View.OnClickListener() {
		public void onClick(View arg0) {
			if (!isLoggedIn()) {
				allowLoad = true;
				authButton.performClick();
			} else {
				allowLoad = true;
				authButton.performClick();

				if (!isLoggedIn()) {
					authButton2.setText(getResources().getString(
							R.string.load_facebook_friends));
				}
			}
		}
	};

	/**
	 * There are three outcomes: no playable items asks to load friends; playable items but no
	 * GameData for the current level asks the same after stepping lastLoaded back by one;
	 * otherwise GamePlay starts.
	 */
	View.OnClickListener play = new View.OnClickListener() {
		@SuppressLint("NewApi")
		public void onClick(View v) {
			// Check if you still have items to be play with
			if (!databaseHelper.isPlayable()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						FullscreenActivity.this);
				builder.setTitle("Confirm");
				builder.setMessage("You have no more stored friends to be named with. Would you like to load friends from Facebook?");
				// load is cleared before the dialog is shown, so only a YES answer sets it.
				load = false;
				builder.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								load = true;

								// Check if user is logged in
								if (isLoggedIn()) {
									// When logged in, the download uses the active session right
									// away and DIALOG is not shown here; the worker's first
									// progress update shows it. When logged out, the login path
									// sets allowLoad so that onSessionStateChange shows DIALOG and
									// calls getData.
									Session session = Session
											.getActiveSession();
									getData(session);

								} else {
									authButton2.performClick();
								}
								dialog.dismiss();
							}
						});

				builder.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Do nothing
								dialog.dismiss();
							}

						});

				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// Check if user still has more names to be guess with
				Statistics stat = databaseHelper.SelectStatisticsStatement();
				// The statistics level is used as the id of the GameData to play; null means no
				// row exists for that level.
				GameData gameData = databaseHelper.getGameDataByID(stat.getLevel());
				if (gameData == null) {
					// Steps the stored lastLoaded back by one, e.g. from 5 to 4, before asking.
					databaseHelper.updateLastLoaded(stat.getID(),
							stat.getLastLoaded() - 1);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							FullscreenActivity.this);
					builder.setTitle("Confirm");
					builder.setMessage("You have no more stored friends to be named with. Would you like to load friends from Facebook?");
					load = false;
					builder.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									load = true;
									// Unlike the first dialog, this one shows DIALOG and resets
									// count before the download starts.
									DIALOG.show();
									count = 0;
									load = true;
									if (isLoggedIn()) {
										Session session = Session
												.getActiveSession();
										getData(session);
									} else {
										authButton2.performClick();
									}
									dialog.dismiss();
								}
							});

					builder.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}

							});

					AlertDialog alert = builder.create();
					alert.show();

				} else {
					// Calling finish before starting GamePlay takes this screen off the back
					// stack, so Back from GamePlay doesn't return here.
					finish();
					System.gc();
					Intent iPlay = new Intent(FullscreenActivity.this,
							GamePlay.class);
					startActivity(iPlay);
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		// Passes the login activity's result to the active session so that it can finish opening.
		session.onActivityResult(this, requestCode, resultCode, data);
	}

	/**
	 * Reads JSON from url through JSONParser and builds a URL from cover.source. It returns null
	 * when either key is missing or the string isn't a valid URL.
	 */
	public URL getFBCover(String url) {
		URL coverProfile = null;

		try {
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(url);
			JSONObject cover = json.getJSONObject("cover");
			String URL_Return = cover.getString("source");
			coverProfile = new URL(URL_Return);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("FB COVER", "Error " + e.getMessage());
		} catch (MalformedURLException e) {
			Log.i("FB COVER", "Error " + e.getMessage());
		}

		return coverProfile;
	}

	// convert from bitmap to byte array
	public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
		// PNG is lossless and ignores the quality argument, so 0 keeps the full image.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
		return outputStream.toByteArray();
	}

	/**
	 * Stores gd through DBHelper.insertGameStatement and then returns true.
	 */
	private boolean insertItem(GameData gd) {
		// Insert in game field
		databaseHelper.insertGameStatement(gd);

		return true;
	}

	public boolean isLoggedIn() {
		Session session = Session.getActiveSession();
		return (session != null && session.isOpened());
	}

	// Get data from facebook
	private void getData(final Session session) {
		// A new callback to be executed when friends list process is completed.
		Request.executeMyFriendsRequestAsync(session,
				new Request.GraphUserListCallback() {
					@Override
					public void onCompleted(final List<GraphUser> users,
							Response response) {
						// Starting a new thread for the long running task
						Thread thread = new Thread(new Runnable() {

							@Override
							public void run() {
								// Loading runs only at level 1, at a multiple of limit (20, 40,
								// ...), or when load is set; e.g. at level 7 with load false
								// nothing is loaded and the dialog is only closed.
								Statistics stat = databaseHelper
										.SelectStatisticsStatement();
								int level = stat.getLevel();
								count = 0;
								if (level == 1
										|| ((level % limit) == 0)
										|| load) {
									try {
										for (int i = 0; i < users.size(); i++) {
											// count rises once per friend that passes the
											// isExistGame check, so the loop stops after limit
											// such updates have run on the UI thread.
											if (count >= limit) {
												break;
											}

											Log.d("ALL", users.get(i)
													.toString());
											GraphUser user = users.get(i);

											Bitmap profPict = null;
											Bitmap fbCover = null;
											String gameName = "";
											String guessName = "";
											// Remove all special chars from the friends name
											String fullname = user.getName()
													.replaceAll("[^a-zA-Z ]",
															"").toUpperCase();
											// Split name by space
											String[] names = fullname.split("\\s+");
											Log.i(TAG,
													"User ID " + user.getId());
											Log.i(TAG, "Firstname "
													+ user.getName());
											int counter = 0;
											Boolean allowed = false;
											// fullname keeps only letters and spaces in upper
											// case, and names splits it on runs of spaces; e.g.
											// "Anne-Marie O'Neil Jr." gives ANNEMARIE ONEIL JR,
											// with three parts.
											if (databaseHelper
													.isExistGame(" WHERE FULLNAME = '"
															+ fullname + "'")) {

												// Pick a random name part of suitable length, at most 11 tries
												int index;
												// Only a part of 3 to 10 letters is accepted, so JR
												// is never chosen but ONEIL can be. If no draw fits,
												// allowed stays false and index keeps the last draw.
												do {
													Random r = new Random();
													index = r
															.nextInt(names.length);

													if (names[index].length() <= 10
															&& names[index]
																	.length() > 2) {
														guessName = names[index];
														allowed = true;
														break;
													}
												} while (counter++ != 10);

												// Create game name
												for (int j = 0; j < names.length; j++) {
													// The part at index becomes one ? per letter and
													// every part gets a trailing space; e.g. index 1
													// gives "ANNEMARIE ????? JR ".
													String insert = names[j];
													if (index == j) {
														insert = "";
														for (int k = 0; k < names[j]
																.length(); k++) {
															insert += "?";
														}
													}
													gameName += insert
															+ " ";

												}

												// Get profile picture
												try {
													// The picture comes from the Graph picture endpoint
													// for the user id. The cover is always the bundled
													// default drawable, and decodeStream gives null for
													// data it can't decode.
													URL image_value = new URL(
															"http://graph.facebook.com/"
																	+ user.getId()
																	+ "/picture?type=large");
													profPict = BitmapFactory
															.decodeStream(image_value
																	.openConnection()
																	.getInputStream());

													fbCover = BitmapFactory
															.decodeResource(
																	getResources(),
																	R.drawable.cover_default);

												} catch (IOException e) {

												} catch (NullPointerException e) {

												}
												// A friend whose picture couldn't be had is skipped.
												if (allowed && profPict != null) {
													GameData gd = new GameData();
													gd.setFullname(fullname);
													gd.setGameName(gameName);
													gd.setGuessName(guessName);
													gd.setProfilePic(getBitmapAsByteArray(profPict));
													gd.setFbCover(getBitmapAsByteArray(fbCover));
													if (!insertItem(gd)) {
														databaseHelper
																.updateLastLoaded(
																		stat.getID(),
																		stat.getLastLoaded() + 1);
													}
													Log.i("INSERT ITEM",
															fullname + " - "
																	+ gameName
																	+ " - ");
												}

												// Update program bar
												Thread thread2 = new Thread() {
													// One short-lived thread per friend posts the update
													// and then sleeps for 300 ms. The sleep comes after
													// the post, so it delays neither the update nor the
													// worker loop.
													public void run() {
														try {
															FullscreenActivity.this
																	.runOnUiThread(new Runnable() {
																		public void run() {
																			if (!DIALOG
																					.isShowing()) {
																				DIALOG.show();
																			}
																			downlaodText
																					.setText("DOWNLOADING "
																							+ count
																							+ " out of " + limit + " FILES");
																			// The progress is set before count is raised, so the
																			// first update shows 0 out of 20.
																			pbar.setProgress(count);
																			count++;
																		}
																	});
															Thread.sleep(300);
														} catch (InterruptedException e) {
															e.printStackTrace();

														}

													}
												};
												thread2.start();

											}
										}

									} catch (Exception e) {

										Log.i(TAG, "Error " + e.getMessage());

									}
									// Cleared after each loading run, so the next download without
									// a YES answer depends on the level again.
									load = false;

								}
								// Closes the dialog that the login showed, after the loop, after
								// an error, or when this level loads nothing, waiting first so
								// that the progress updates, posted too, come before it.
								Thread thread2 = new Thread() {
									public void run() {
										try {
											Thread.sleep(300);
											FullscreenActivity.this
													.runOnUiThread(new Runnable() {

														public void run() {
															DIALOG.dismiss();
														}
													});
										} catch (InterruptedException e) {
											e.printStackTrace();

										}

									}
								};
								thread2.start();
							}
							// Thread ends
						});
						// Started a new thread
						thread.start();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();

		Session session = Session.getActiveSession();
		if (session != null && !session.isOpened()) {
			session.isClosed();
		}

		// Restarts the shared music each time the screen returns to the foreground.
		if (mp != null) {
			mp.start();
		}
		uiHelper.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mp != null) {
			mp.pause();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	// ////////AD CALLBACK METHODS

	AdCallbackListener.MraidCallbackListener adlistener = new AdCallbackListener.MraidCallbackListener() {

		@Override
		public void onAdClickListener() {
			
		}

		@Override
		public void onAdLoadedListener() {
			

		}

		@Override
		public void onAdLoadingListener() {
			
		}

		@Override
		public void onAdExpandedListner() {
			
		}

		@Override
		public void onErrorListener(String error) {
			

		}

		@Override
		public void onCloseListener() {
			

		}

		@Override
		public void noAdAvailableListener() {
			
		}
	};

	AdCallbackListener.OptinListener optinListener = new AdCallbackListener.OptinListener() {

		@Override
		public void showingDialog() {
			
		}

		@Override
		public void optinResult(boolean optedin) {
			
		}

	};
}
