/*
 * Runs one level of a name-guessing game: a friend's picture and masked name are shown, and the
 * player taps letter options to fill answer slots until the hidden name part is spelled. Once the
 * window first has focus, initGameActivity reads the current level from DBHelper and builds
 * numbered slot and option buttons. It links them through shared id lists and maps that the tap,
 * reveal and removal listeners all update. A correct check pays coins, moves the stored level on
 * and offers the next level, which may first load more friends through a Facebook session on a
 * background thread. A share button captures the screen and uploads it with a message once a
 * session with publish permission is open.
 */
package com.bravalia.namegame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.csffat.ngsybj170589.AdCallbackListener;
import com.csffat.ngsybj170589.AdView;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.polites.android.GestureImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Board state lives in fields, several of them static so they outlive one instance within the
 * process; onCreate and onCreateActivity must run before initGameActivity, which needs the
 * laid-out sizes of the views.
 */
public class GamePlay extends Activity {

	/**
	 * True once the board has been built.
	 */
	private static boolean boardBuilt = false;
	/**
	 * True while the enlarged profile picture layer is shown; back then hides that layer instead
	 * of leaving.
	 */
	private static boolean viewProfile = false;
	/**
	 * Set when a friend load must wait for login; onSessionStateChange starts the load once the
	 * session opens and clears it.
	 */
	private static boolean allowLoad = false;
	/**
	 * Sound players for a right or a wrong check, created again by each onCreateActivity.
	 */
	private static MediaPlayer mpCorrect;
	private static MediaPlayer mpWrong;

	/**
	 * Answer slot buttons take ids base to base+nameLength-1, for a five-letter name 2014 to 2018.
	 */
	private static int base = 2014;
	/**
	 * The two option rows take ids baseInput to baseInput+limit-1 and baseInput2 onward; with
	 * limit at 9 that is 1993 to 2001 and 2002 to 2010, the same eighteen ids the letter placement
	 * draws from.
	 */
	private static int baseInput = 1993;
	private static int baseInput2 = 2002;
	/**
	 * Option buttons per row; initGameActivity derives allowedRemoval from it, and getData raises
	 * it by one each time insertItem returns false.
	 */
	private static int limit = 9;
	/**
	 * Most friends taken per load, and the level interval at which getData loads without being
	 * asked: levels 1, 20, 40 and so on.
	 */
	private static int limit2 = 20;
	/**
	 * Reveals left for this board; it starts at the name length and drops with each reveal, so it
	 * stays equal to the size of pair and keeps the random pick away from an empty key list.
	 */
	private static int allowed;
	/**
	 * Removals left, starting at limit*2 minus the name length, which with limit at 9 is the
	 * number of decoy options; for a four-letter name that is 14. It drops with each removal
	 * alongside randomLetters, so zero here stops a pick from an empty list.
	 */
	private static int allowedRemoval;

	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * Permission that the login button asks for and publishStory checks before it uploads.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * Letters in the guess name; the check button reads this many slots.
	 */
	int nameLength;

	ImageButton removeLetters, revealLetter;
	ImageView overlay, fbCover, backBTN, profilePicture, ribbonImage;
	LinearLayout inputLayout, inputLayout01, inputLayout02, hiddenLayout, visibleLayout, screen, spinnerLayout, msgLayout;
	GestureImageView screenshotViewer, viewProfilePicture;
	ProgressBar spinner, pbar;
	Statistics statistics;
	GameData gameData;
	Button check, backToMenu, playNextBtn;
	TextView fullname, coin, level, levelWin, downlaodText;
	RelativeLayout ribbon;
	Bitmap screenshot;
	Button fbShare, submitBtn, cancelBtn;
	DBHelper databaseHelper;
	Dialog DIALOG, DIALOG2;
	EditText message;
	AdView adView;

	/**
	 * Free answer slot ids in ascending order; an option tap fills the first, and emptying a slot
	 * puts its id back.
	 */
	ArrayList<Integer> moves = new ArrayList<Integer>();
	/**
	 * Every slot id not yet revealed; moves is copied from it when the board is built and when
	 * count falls to zero.
	 */
	ArrayList<Integer> movesOriginal = new ArrayList<Integer>();
	/**
	 * Ids of option buttons that show a random decoy letter and have not been removed yet.
	 */
	ArrayList<Integer> randomLetters = new ArrayList<Integer>();
	/**
	 * Option id to the name letter it shows; an option id found here is never given a decoy.
	 */
	Map<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * Unrevealed slot id to the option id that holds its right letter; a reveal takes one entry
	 * out.
	 */
	Map<Integer, Integer> pair = new HashMap<Integer, Integer>();

	private UiLifecycleHelper uiHelper;
	private final String TAG = "fb";
	/**
	 * Shared by two paths: emptying a slot lowers it and each posted download progress step raises
	 * it, while getData and the load dialogs reset it.
	 */
	int count = 0;
	/**
	 * True while a load the player asked for runs, which lets getData load at any level; it is
	 * cleared when the load ends.
	 */
	Boolean load = false;
	/**
	 * Set when the player submits a share, so the next opened session or publishStory call posts
	 * the screenshot.
	 */
	Boolean allowedPublish = false;
	/**
	 * Set when publish permission must be asked for first; it is saved with the instance state.
	 */
	private boolean pendingPublishReauthorization = false;
	/**
	 * Login button made in code and placed in no layout; performClick on it starts login, and its
	 * status callback posts a pending share.
	 */
	LoginButton authButton;

	/**
	 * Captures the game screen, then shows it in a full-screen, non-cancelable share dialog with a
	 * message field; the dialog closes through cancel or through the upload callback.
	 */
	View.OnClickListener fbShareListener = new View.OnClickListener() {		
		@Override
		public void onClick(View arg0) {
			screenshot = screenshot(screen);
			DIALOG = new Dialog(GamePlay.this);
			DIALOG.requestWindowFeature(Window.FEATURE_NO_TITLE);
			DIALOG.setContentView(R.layout.share_dialog);
			DIALOG.setCancelable(false);				
			DIALOG.show(); 				

			screenshotViewer = (GestureImageView) DIALOG.findViewById(R.id.screenshot_viewer);
			message = (EditText) DIALOG.findViewById(R.id.message);
			cancelBtn = (Button) DIALOG.findViewById(R.id.cancelBtn);
			submitBtn = (Button) DIALOG.findViewById(R.id.submitBtn);
			spinnerLayout = (LinearLayout) DIALOG.findViewById(R.id.spinnerLayout);
			msgLayout = (LinearLayout) DIALOG.findViewById(R.id.msgLayout);
			spinner = (ProgressBar) DIALOG.findViewById(R.id.spinner);

			screenshotViewer.setImageBitmap(screenshot);

			// The dialog window spans the whole screen and sets the dim behind it to 0.7.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(DIALOG.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.dimAmount = 0.7f;
			// The message area shows first; the spinner takes its place once the player submits.
			spinnerLayout.setVisibility(View.INVISIBLE);
			msgLayout.setVisibility(View.VISIBLE);
			DIALOG.getWindow().setAttributes(lp);

			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {		        		
					DIALOG.dismiss();
				}
			});

			submitBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					spinnerLayout.setVisibility(View.VISIBLE);
					msgLayout.setVisibility(View.INVISIBLE);
					// The flag lets a session opened by a login started from publishStory post the
					// picture.
					allowedPublish = true;
					publishStory();
				}
			});
		}
	};

	View.OnClickListener removeLetterListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			Log.i("Remove Letter","Allowed Removal: " + allowedRemoval);
			Log.i("Remove Letter","Random Letter Size: " + allowedRemoval);

			// Asks first; only YES spends 5 coins, and only while coins and removals remain.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					GamePlay.this);
			builder.setTitle("Confirm");
			builder.setMessage("Would you like to remove a letter from the options? (5¢)");

			load = false;

			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					int currentCents = statistics.getCoins();

					if(currentCents >= 5) {
						if(allowed != 0 && allowedRemoval != 0) {
							// Picks a decoy option uniformly, gives it the hint look and disables
							// it, then takes its id out of randomLetters so it can't be picked
							// again.
							Random r = new Random();
							int Low = 0;
							int High = randomLetters.size();
							int random = r.nextInt(High-Low) + Low;

							Log.i("Remove Letter","Random: " + random);

							int ID = randomLetters.get(random);

							Log.i("Remove Letter","ID: " + ID);		     
							Log.i("Remove Letter","-----------------");		     

							Button btnLetter = (Button) findViewById(ID);
							btnLetter.setBackgroundResource(R.drawable.letters_hint);
							btnLetter.setTextColor(getResources().getColor(R.color.green));
							btnLetter.setEnabled(false);

							randomLetters.remove(random);

							// Coins are shown, stored and reread in that order, so statistics
							// holds the new balance for the next purchase.
							allowedRemoval = allowedRemoval - 1;

							currentCents = currentCents - 5;								
							coin.setText(currentCents + "¢");
							databaseHelper.updateCoins(statistics.getID(), currentCents);
							statistics = databaseHelper.SelectStatisticsStatement();
						} else {
							Toast.makeText(GamePlay.this, "Not Allowed", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(GamePlay.this, "Not Enough Coins", Toast.LENGTH_SHORT).show();
					}

					dialog.dismiss();
				}
			});

			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	View.OnClickListener revealLetterListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			// Asks first; YES spends 10 coins to put one unrevealed slot's right letter in place
			// and lock it.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					GamePlay.this);
			builder.setTitle("Confirm");
			builder.setMessage("Would you like to reveal a letter? (10¢)");

			load = false;

			builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					int currentCents = statistics.getCoins();

					if(currentCents >= 10) {
						// allowed matches the size of pair, so a nonzero value means a slot is
						// left to reveal; the removal count must be nonzero too.
						if(allowed != 0 && allowedRemoval != 0) {
							Random random = new Random();
							// The slot is drawn from the keys of pair, which holds only slots not
							// yet revealed.
							List<Integer> keys = new ArrayList<Integer>(pair.keySet());
							int randomKey = keys.get( random.nextInt(keys.size()) );

							Log.i("Reveal Letter",randomKey + " " + pair.get(randomKey));

							Button btnInput = (Button) findViewById(randomKey);
							Button btnLetter = (Button) findViewById(pair.get(randomKey));

							// A letter the slot already holds goes back to its option, as a tap on the
							// slot would give it back.
							inputButtonListener.onClick(btnInput);
							btnInput.setText(btnLetter.getText());

							// The option's tag holds the answer slot it was put into, if any. When
							// it sits in a different slot, that slot is emptied as a tap empties it,
							// so the letter isn't shown twice and the slot is queued again.
							if(btnLetter.getTag() != null && btnLetter.getTag().toString().length() != 0) {
								if(Integer.parseInt(btnLetter.getTag().toString()) != randomKey) {
									Button temp = (Button) findViewById(Integer.parseInt(btnLetter.getTag().toString()));

									if(temp.isEnabled()) {
										inputButtonListener.onClick(temp);
									}
								}

								btnLetter.setTag("");
							}

							// Both buttons are disabled, so taps no longer empty the slot or place
							// the option.
							btnInput.setEnabled(false);
							btnLetter.setEnabled(false);

							btnInput.setBackgroundResource(R.drawable.input_hint);
							btnLetter.setBackgroundResource(R.drawable.letters_hint);
							btnLetter.setTextColor(getResources().getColor(R.color.green));

							// The slot leaves both queues, so option taps skip it and a queue
							// reset doesn't bring it back; for slots 2014 to 2016 with 2015
							// revealed, movesOriginal becomes [2014, 2016].
							if(moves.contains(randomKey)) {
								moves.remove(moves.indexOf(randomKey));
							}

							if(movesOriginal.contains(randomKey)) {
								movesOriginal.remove(movesOriginal.indexOf(randomKey));
							}

							pair.remove(randomKey);

							allowed = allowed - 1;

							currentCents = currentCents - 10;								
							coin.setText(currentCents + "¢");
							databaseHelper.updateCoins(statistics.getID(), currentCents);
							statistics = databaseHelper.SelectStatisticsStatement();
						} else {
							Toast.makeText(GamePlay.this, "Not Allowed", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(GamePlay.this, "Not Enough Coins", Toast.LENGTH_SHORT).show();
					}

					dialog.dismiss();
				}
			});

			builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	/**
	 * A tap on a filled slot gives its letter back: the option it came from is enabled again and
	 * both tags and the slot text are cleared. An empty slot, whose tag is empty, does nothing.
	 */
	View.OnClickListener inputButtonListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			Button btn = (Button) v;

			String tag = btn.getTag().toString();

			if(tag.length() != 0) {
				int ID = btn.getId();

				Button letter = (Button) findViewById(Integer.parseInt(tag));

				letter.setEnabled(true);
				btn.setTag("");
				btn.setText("");
				letter.setTag("");

				// When count lands on zero the queue becomes a fresh copy of movesOriginal;
				// otherwise the slot id goes back and the queue is sorted, so the lowest free slot
				// is filled next. With 2014 emptied and moves at [2016], moves becomes [2014,
				// 2016].
				count--;

				if(count == 0) {
					moves = (ArrayList<Integer>) movesOriginal.clone();					
				} else {
					moves.add(ID);
					Collections.sort(moves);
				}
			}
		}
	};

	/**
	 * An option tap takes the first free slot id from moves; with none left the tap does nothing.
	 */
	View.OnClickListener letterOptionListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
			Button letter = (Button) v;

			if(!moves.isEmpty()) {
				int ID = moves.get(0);

				moves.remove(0);

				Button btn = (Button) findViewById(ID);

				// The id is used up even if that slot is disabled. Slot and option store each
				// other's ids in their tags, which is how a later slot tap or reveal finds the
				// option again.
				if(btn.isEnabled()) {
					btn.setText(letter.getText());
					btn.setTag(letter.getId());

					letter.setTag(ID);
					letter.setEnabled(false);
				}
			}
		}
	};	

	/**
	 * Completes an upload started by publishStory or by the login callback; either outcome closes
	 * the share dialog and tells the player by toast.
	 */
	Request.Callback callback= new Request.Callback() {
		@Override
		public void onCompleted(Response response) {
			FacebookRequestError error = response.getError();
			if (error != null) {
				DIALOG.dismiss();
				Toast.makeText(getApplicationContext(), "Failed to upload on your wall.", Toast.LENGTH_SHORT).show();
				Log.e("fb", error.getErrorMessage());
			} else {				
				DIALOG.dismiss();
				Toast.makeText(getApplicationContext(), "Posted successfully on your wall.", Toast.LENGTH_SHORT).show();
				Log.e("fb", "Posted successfully on your wall callback");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is set up on every creation; a restored instance builds its board again from
		// the stored level when its window gains focus.
		uiHelper = new UiLifecycleHelper(this, callback2);
		uiHelper.onCreate(savedInstanceState);
		// The title feature must be requested before onCreateActivity sets the content view, since
		// Android refuses window features once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN , 					
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		onCreateActivity();

		authButton = new LoginButton(this);
		authButton.setOnErrorListener(new LoginButton.OnErrorListener() {
			@Override
			public void onError(FacebookException error) {
				Log.i(TAG,"Error " + error.getMessage());
			}
		});

		// Logs a Base64 SHA-1 digest of each signing certificate of this package; a lookup or
		// algorithm failure only logs a short marker.
		try {
			PackageInfo info = getPackageManager().getPackageInfo("com.bravalia.namegame", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));

			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.d("KeyHash:", "error1");
		} catch (NoSuchAlgorithmException e1) {
			Log.d("KeyHash:", "error2");
		}

		// The login this button starts asks for publish permission.
		authButton.setPublishPermissions(PERMISSIONS);
		authButton
		.setSessionStatusCallback(new Session.StatusCallback() {

			@Override
			public void call(Session session,
					SessionState state, Exception exception) {
				Log.i(TAG,"isOpened " + session.isOpened());							                	
				// Once a session opens through the login button for a share, the captured
				// screenshot is uploaded with the player's message; the flag is cleared so the
				// share is posted once.
				if (session.isOpened() && allowedPublish) {
					Log.i(TAG,"Access Token received");
					allowedPublish = false;
					Request photoRequest = Request.newUploadPhotoRequest(session,
							screenshot, callback);
					Bundle params = photoRequest.getParameters();
					params.putString("message", message.getText() + " \n\nName Game: http://link.example/game");
					photoRequest.executeAsync();
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(!boardBuilt) {
			initGameActivity();
		}
	}

	/**
	 * Sets the game layout, binds views and listeners, and prepares the download dialog and
	 * sounds; boardBuilt is cleared first so the next focus builds the board.
	 */
	public void onCreateActivity() {
		boardBuilt=false;		
		setContentView(R.layout.activity_game_play);

		removeLetters = (ImageButton) findViewById(R.id.removeLetters);
		revealLetter = (ImageButton) findViewById(R.id.revealLetter);
		inputLayout = (LinearLayout) findViewById(R.id.input_layout);
		inputLayout01 = (LinearLayout) findViewById(R.id.inputLayout01);
		inputLayout02 = (LinearLayout) findViewById(R.id.inputLayout02);
		hiddenLayout = (LinearLayout) findViewById(R.id.hiddenLayout);
		visibleLayout = (LinearLayout) findViewById(R.id.visibleLayout);
		screen = (LinearLayout) findViewById(R.id.screen);
		profilePicture = (ImageView) findViewById(R.id.profilePicture);
		fbCover = (ImageView) findViewById(R.id.fbCover);
		backBTN = (ImageView) findViewById(R.id.back);
		overlay = (ImageView) findViewById(R.id.overlay);
		viewProfilePicture = (GestureImageView) findViewById(R.id.view_profile_picture);
		fullname = (TextView) findViewById(R.id.fullname);
		level = (TextView) findViewById(R.id.level);
		coin = (TextView) findViewById(R.id.coin);
		check = (Button) findViewById(R.id.check);
		fbShare = (Button) findViewById(R.id.fbshare); 

		revealLetter.setOnClickListener(revealLetterListener);
		removeLetters.setOnClickListener(removeLetterListener);
		fbShare.setOnClickListener(fbShareListener);

		// The download dialog is built here but shown only when a friend load begins; it fills the
		// screen and the player can't cancel it.
		DIALOG2 = new Dialog(GamePlay.this);
		DIALOG2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DIALOG2.setContentView(R.layout.download_files);
		DIALOG2.setCancelable(false);
		adView = (AdView) DIALOG2.findViewById(R.id.myAdView);
		adView.setAdListener(adlistener);

		downlaodText = (TextView) DIALOG2.findViewById(R.id.downlaodText);
		pbar = (ProgressBar) DIALOG2.findViewById(R.id.progressBar2);	

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(DIALOG2.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		DIALOG2.getWindow().setAttributes(lp);

		// create gives back a prepared player, or null when the sound can't be loaded.
		mpCorrect = MediaPlayer.create(this, R.raw.correct);
		mpWrong = MediaPlayer.create(this, R.raw.wrong);

		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = "";

				// The guess is the text of the slots in id order; an empty slot adds nothing, so a
				// partly filled board gives a string shorter than the name.
				for(int i=0;i<nameLength;i++) {
					Button btn = (Button) findViewById(base+i);
					name += btn.getText();					
				}
				if ( name.compareTo(gameData.getGuessName()) == 0 ) {
					// The win layout replaces the board, so later lookups by id find the win
					// screen's views.
					setContentView(R.layout.win_layout);
					mpCorrect.start();																					

					ribbon = (RelativeLayout) findViewById(R.id.ribbon);	
					backToMenu = (Button) findViewById(R.id.back_to_menu);
					levelWin =  (TextView) findViewById(R.id.levelWin);
					// The level shown is one above the stored one, because the stored level is
					// only raised below.
					levelWin.setText("LVL "+(statistics.getLevel() + 1));

					ribbon.setVisibility(View.VISIBLE);

					Animation animation = AnimationUtils.loadAnimation(GamePlay.this, R.anim.zoom);
					animation.setDuration(400);
					ribbon.setAnimation(animation);
					ribbon.animate();
					animation.start();	

					// Ten coins are added and statistics reread; it still holds the level just
					// won, so removeCurrent and the level update both use that level, for example
					// removing level 7 and storing 8.
					databaseHelper.updateCoins(statistics.getID(), statistics.getCoins()+10);
					statistics = databaseHelper.SelectStatisticsStatement();
					coin.setText(statistics.getCoins()+"¢");

					backToMenu = (Button) findViewById(R.id.back_to_menu);
					playNextBtn = (Button) findViewById(R.id.playNextBtn);
					databaseHelper.removeCurrent(statistics.getLevel());
					databaseHelper.updateStatisticsLevel(statistics.getID(), statistics.getLevel()+1);

					backToMenu.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View v) {
							GamePlay.this.finish();
							System.gc();
							Intent intent = new Intent(GamePlay.this, FullscreenActivity.class);
							startActivity(intent);
						}
					});

					playNextBtn.setOnClickListener(new View.OnClickListener() {				
						@Override
						public void onClick(View arg0) {													
							// With no playable entry left the player is offered a friend load: YES
							// shows the download dialog and loads at once if logged in, or sets
							// allowLoad and starts login so onSessionStateChange loads later. NO
							// returns to the menu.
							if(!databaseHelper.isPlayable()) {
								AlertDialog.Builder builder = new AlertDialog.Builder(GamePlay.this);
								builder.setTitle("Confirm");
								builder.setMessage("You have no more stored friends to be named with. Would you like to load friends from Facebook?");

								load = false;

								builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										load = true;
										count = 0;

										DIALOG2.show();

										if(isLoggedIn()) {						        				
											Session session = Session.getActiveSession();
											getData(session);
										} else {
											allowLoad = true;
											authButton.performClick();
										}

										dialog.dismiss();
									}
								});

								builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();

										GamePlay.this.finish();
										System.gc();
										Intent intent = new Intent(GamePlay.this, FullscreenActivity.class);
										startActivity(intent);
									}
								});

								AlertDialog alert = builder.create();
								alert.show();
							} else {
								// The stored level is now the next one; when no game data exists
								// for it, lastLoaded is lowered by one and the same load offer is
								// shown, otherwise NextGame starts.
								statistics = databaseHelper.SelectStatisticsStatement();		
								gameData = databaseHelper.getGameDataByID(statistics.getLevel());

								if(gameData == null) {
									databaseHelper.updateLastLoaded(statistics.getID(), statistics.getLastLoaded()-1);

									AlertDialog.Builder builder = new AlertDialog.Builder(GamePlay.this);
									builder.setTitle("Confirm");
									builder.setMessage("You have no more stored friends to be named with. Would you like to load friends from Facebook?");

									load = false;

									builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											load = true;
											count = 0;

											DIALOG2.show();

											if(isLoggedIn()) {						        				
												Session session = Session.getActiveSession();
												getData(session);
											} else {
												allowLoad = true;
												authButton.performClick();
											}

											dialog.dismiss();
										}
									});

									builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();

											GamePlay.this.finish();
											System.gc();
											Intent intent = new Intent(GamePlay.this, FullscreenActivity.class);
											startActivity(intent);
										}
									});

									AlertDialog alert = builder.create();
									alert.show();
								} else {
									GamePlay.this.finish();
									System.gc();
									Intent intent = new Intent(GamePlay.this, NextGame.class);
									startActivity(intent);
								}
							}						

						}
					});
				} else {
					Toast.makeText(GamePlay.this, "Incorrect", Toast.LENGTH_SHORT).show();
					mpWrong.start();										
				}
			}	
		});

		// With the enlarged picture shown it only hides it; otherwise the activity finishes and
		// the menu activity starts.
		backBTN.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				if(viewProfile) {
					hiddenLayout.setVisibility(View.INVISIBLE);
					visibleLayout.setVisibility(View.VISIBLE);
					viewProfile = false;					
				} else {
					GamePlay.this.finish();
					System.gc();
					Intent intent = new Intent(GamePlay.this, FullscreenActivity.class);
					startActivity(intent);
				}
			}
		});

		profilePicture.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				hiddenLayout.setVisibility(View.VISIBLE);
				visibleLayout.setVisibility(View.INVISIBLE);	
				viewProfile = true;
			}
		});			
	}

	/**
	 * Builds the board for the stored level; it needs a game row for that level and views that are
	 * already laid out.
	 */
	public void initGameActivity() {
		databaseHelper = new DBHelper(this);
		statistics = databaseHelper.SelectStatisticsStatement();

		Log.d("KeyHash:", "LEVEL: "+statistics.getLevel());

		gameData = databaseHelper.getGameDataByID(statistics.getLevel());		

		level.setText("LEVEL "+statistics.getLevel());
		coin.setText(statistics.getCoins()+" ¢");
		fullname.setText(gameData.getGameName());
		hiddenLayout.setVisibility(View.INVISIBLE);
		visibleLayout.setVisibility(View.VISIBLE);

		getImage(gameData.getProfilePic());

		viewProfilePicture.setImageBitmap(
				getImage(
						gameData.getProfilePic()
						)
				);

		// The small views get bitmaps scaled to their laid-out size, while the enlarged view gets
		// the picture at its decoded size.
		profilePicture.setImageBitmap(
				getImage(
						gameData.getProfilePic(), 
						profilePicture.getWidth(), 
						profilePicture.getHeight()
						)
				);

		fbCover.setImageBitmap(
				getImage(
						gameData.getFbCover(),
						fbCover.getWidth(),
						fbCover.getHeight()
						)
				);

		// Each decoded resource is recycled by getImage after scaling, so only the scaled copy is
		// kept.
		backBTN.setImageBitmap(
				getImage(
						BitmapFactory.decodeResource(getResources(), R.drawable.back),
						backBTN.getWidth(),
						backBTN.getHeight()
						)
				);

		overlay.setImageBitmap(
				getImage(
						BitmapFactory.decodeResource(getResources(), R.drawable.overlay), 
						overlay.getWidth(), 
						overlay.getHeight()
						)
				);

		removeLetters.setImageBitmap(
				getImage(
						BitmapFactory.decodeResource(getResources(), R.drawable.trash), 
						removeLetters.getWidth(), 
						removeLetters.getHeight()
						)
				);

		revealLetter.setImageBitmap(
				getImage(
						BitmapFactory.decodeResource(getResources(), R.drawable.hint), 
						revealLetter.getWidth(), 
						revealLetter.getHeight()
						)
				);

		String name = gameData.getGuessName();

		// Slots split their row into eleven parts and options split theirs into eleven parts.
		int width = inputLayout.getWidth()/11;
		int inputWidth = inputLayout01.getWidth()/11;

		nameLength = name.length();
		allowed = nameLength;
		// tempLength counts down, so movesOriginal gets base+n-1 down to base; sorting after each
		// add leaves it ascending, for a four-letter name [2014, 2015, 2016, 2017].
		int tempLength = nameLength;
		allowedRemoval = (limit*2) - nameLength;

		//Adding possible name
		for(int i=0;i<nameLength;i++) {
			Button letter = (Button) getLayoutInflater().inflate(R.layout.input_button, null);
			letter.setWidth(width);
			letter.setId(base+i);
			letter.setTag("");

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, inputLayout.getHeight());
			params.setMargins((int) getResources().getDimension(R.dimen.margin), 0, (int) getResources().getDimension(R.dimen.margin), 0);
			letter.setLayoutParams(params);

			inputLayout.addView(letter);			
			movesOriginal.add(base+(--tempLength));
			Collections.sort(movesOriginal);			

			letter.setOnClickListener(inputButtonListener);

			int random;

			// Pick a free letter-option button id for this character
			do {
				Random r = new Random();
				int Low = baseInput;
				int High = 2011;
				random = r.nextInt(High-Low) + Low;				
			} while(map.containsKey(random));

			// The draw repeats until it finds an id not yet in map, so the name must have at most
			// eighteen letters; names stored by getData have 3 to 10. Each letter is bound to its
			// own option and, through pair, to its slot, for example slot 2014 to option 2005.
			map.put(random, name.charAt(i) + "");
			pair.put(base+i, random);

			Log.i("Reveal Letter", "enter " + (base+i) + " " + random + " " + name.charAt(i));
		}

		moves = (ArrayList<Integer>) movesOriginal.clone();

		// First option row: an id found in map shows its name letter, any other shows a random
		// decoy and is listed in randomLetters for removal.
		for(int i=0;i<limit;i++) {
			Button letter = (Button) getLayoutInflater().inflate(R.layout.letter_button, null);
			letter.setWidth(inputWidth + i);
			letter.setId(baseInput+i);			

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(inputWidth, inputLayout01.getHeight());
			params.setMargins((int) getResources().getDimension(R.dimen.margin), 0, (int) getResources().getDimension(R.dimen.margin), 0);
			letter.setLayoutParams(params);
			letter.setTag("");
			letter.setOnClickListener(letterOptionListener);

			Log.i("Reveal Letter", "batch 1: " + map.containsKey(letter.getId()) + " " + letter.getId() + " " + map.get(letter.getId()));

			if(map.containsKey(letter.getId())) {
				letter.setText(map.get(letter.getId()));
			} else {

				letter.setText(randomLetter());
				randomLetters.add(baseInput+i);
			}

			inputLayout01.addView(letter);			
		}

		// The second row does the same with ids from baseInput2.
		for(int i=0;i<limit;i++) {
			Button letter = (Button) getLayoutInflater().inflate(R.layout.letter_button, null);
			letter.setWidth(inputWidth + i);
			letter.setId(baseInput2+i);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(inputWidth, inputLayout02.getHeight());
			params.setMargins((int) getResources().getDimension(R.dimen.margin), 0, (int) getResources().getDimension(R.dimen.margin), 0);
			letter.setLayoutParams(params);
			letter.setTag("");
			letter.setOnClickListener(letterOptionListener);

			Log.i("Reveal Letter", "batch 2: " + map.containsKey(letter.getId()) + " " + letter.getId() + " " + map.get(letter.getId()));

			if(map.containsKey(letter.getId())) {
				letter.setText(map.get(letter.getId()));
			} else {
				letter.setText(randomLetter());
				randomLetters.add(baseInput2+i);
			}

			inputLayout02.addView(letter);			
		}
		boardBuilt = true;
	}

	@Override  
	protected void onDestroy()   
	{  
		// The flag is static and outlives this instance, so it is cleared here as well as in
		// onCreateActivity.
		boardBuilt = false;
		super.onDestroy();     
	}

	/**
	 * Turns on the view's drawing cache and returns the cached bitmap, which the view keeps
	 * owning; the cache stays on afterwards.
	 */
	public Bitmap screenshot (View layout) {
		layout.setDrawingCacheEnabled(true);

		return layout.getDrawingCache();
	}

	/**
	 * Scales the bitmap to the given size and recycles the original, so the caller must not use
	 * the passed bitmap again; a zero width or height makes createScaledBitmap throw.
	 */
	public Bitmap getImage(Bitmap bitmapOriginal, int scaleWidth, int scaleHeight) {		
		Bitmap bitmapsimplesize = Bitmap.createScaledBitmap(bitmapOriginal, scaleWidth, scaleHeight, true);
		bitmapOriginal.recycle();
		return bitmapsimplesize;
	}

	/**
	 * Decodes the bytes, scales them, and recycles the full-size decode.
	 */
	public Bitmap getImage(byte[] imgByte, int scaleWidth, int scaleHeight) {
		Bitmap bitmapOriginal = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
		Bitmap bitmapsimplesize = Bitmap.createScaledBitmap(bitmapOriginal, scaleWidth, scaleHeight, true);
		bitmapOriginal.recycle();
		return bitmapsimplesize;
	}

	/**
	 * Decodes the bytes at full size without scaling.
	 */
	public Bitmap getImage(byte[] imgByte) {
		Bitmap bitmapOriginal = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
		return bitmapOriginal;
	}

	/**
	 * Inserts the bitmap into the shared image store and returns the Uri parsed from the path it
	 * reports.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}

	/**
	 * Returns one uniformly chosen capital letter from A to Z, which may repeat a letter of the
	 * name.
	 */
	public String randomLetter() {
		String ALPHA_NUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int N = ALPHA_NUM.length(); 
		Random r = new Random();

		return ALPHA_NUM.charAt(r.nextInt(N)) + "";
	}

	/**
	 * Hides the enlarged picture first when it is shown; otherwise finishes without starting the
	 * menu, unlike the back image.
	 */
	@Override
	public void onBackPressed() {

		if(viewProfile) {
			hiddenLayout.setVisibility(View.INVISIBLE);
			visibleLayout.setVisibility(View.VISIBLE);
			viewProfile = false;	

		} else {
			finish();
		}


	}

	/**
	 * Sorts the stack recursively so the largest value ends on top: each value is popped, the rest
	 * sorted, then the value inserted. Bottom to top [3, 1, 2] becomes [1, 2, 3], and the
	 * recursion depth grows with the stack size.
	 */
	public void sort(Stack<Integer> s)
	{
		if (!s.isEmpty())
		{
			int x = s.pop();
			sort(s);
			insert(s, x);
		}
	}

	/**
	 * Pushes x below every top value that is not smaller than x, then puts those back; an equal
	 * value goes below its twin.
	 */
	public void insert(Stack<Integer> s, int x)
	{
		if (s.isEmpty() || s.peek() < x)
			s.push(x);
		else
		{
			int y = s.pop();
			insert(s, x);
			s.push(y);
		} 
	}

	/**
	 * True when every string of subset is in superset, and also for an empty subset.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the bitmap as PNG to a Name_Game folder on external storage, named by the current
	 * time to the second, so two saves in one second share a file and the later one overwrites.
	 * The result reaches the player only by toast; true is returned on every path.
	 */
	private boolean storeImage(Bitmap ImageToSave, Context context) {

		String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Name_Game";

		String CurrentDateAndTime= getCurrentDateAndTime(); 

		File dir = new File(file_path);
		if (!dir.exists())
			dir.mkdirs();

		File file = new File(dir, "screenshot" + CurrentDateAndTime + ".png");
		try {
			FileOutputStream fOut = new FileOutputStream(file); 
			ImageToSave.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush(); 
			fOut.close();
			// Let the media scanner index the new file so it shows up in the gallery
			MakeSureFileWasCreatedThenMakeAvabile(file, context);
			AbleToSave(context);

		} catch (FileNotFoundException e)
		{
			Log.e("fb", e.getMessage());
			UnableToSave(context);

		} catch (IOException e)
		{
			Log.e("fb", e.getMessage());
			UnableToSave(context);
		}

		return true;
	}

	private String getCurrentDateAndTime() {

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}

	private void MakeSureFileWasCreatedThenMakeAvabile(File file, Context context) { 

		// Asks the media scanner to index the file; its callback only logs the path and Uri.
		MediaScannerConnection.scanFile(context, new String[] {
				file.toString() }, null,
				new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
				Log.e("ExternalStorage", "Scanned " + path + ":");
				Log.e("ExternalStorage", "-> uri=" + uri);
			}
		});
	}

	private void AbleToSave(Context context) {

		Toast.makeText(context, "The picture is saved", Toast.LENGTH_SHORT).show();

	}


	private void UnableToSave(Context context) {

		Toast.makeText(context, "Picture cannot be saved to gallery",
				Toast.LENGTH_SHORT).show();

	}


	@Override
	public void onResume() {
		super.onResume();
		Session session = Session.getActiveSession();
		if (session != null &&
				(session.isOpened() || session.isClosed()) ) {

		}

		// The helper must receive each lifecycle call to keep its session state in step with the
		// activity.
		uiHelper.onResume();  
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login and permission screens return here, and the helper passes their results on to the
		// session.
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the reauthorization flag beside the helper's own session state.
		outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Reached through callback2 for every session change. On open, a pending share is posted, and
	 * a pending friend load starts with its progress text reset to 0 out of 20.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			Log.i(TAG, "Logged in...");


			if(allowedPublish) {
				publishStory();
				allowedPublish=false;
			}

			if(allowLoad) {
				count = 0;
				downlaodText.setText("DOWNLOADING "+count+" out of "+limit2+" FILES");	
				getData(session);
				allowLoad = false;
			}								

		} else if (state.isClosed()) {
			Log.i(TAG, "Logged out...");	            
		}
	}

	/**
	 * Session changes seen by the lifecycle helper are routed to onSessionStateChange.
	 */
	private Session.StatusCallback callback2 =
			new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Posts the captured screenshot with the player's message. If publish permission is missing it
	 * is requested and the method returns; the session change after the grant finds allowedPublish
	 * still set and calls back here. A session that isn't open starts login through the hidden
	 * button, and with no active session nothing is sent and the dialog keeps its spinner.
	 */
	private void publishStory() {
		Session session = Session.getActiveSession();

		if (session != null) {

			// Check for publish permissions    
			if (session.isOpened()) {
				

				List<String> permissions = session.getPermissions();
				if (!isSubsetOf(PERMISSIONS, permissions)) {
					pendingPublishReauthorization = true;
					Session.NewPermissionsRequest newPermissionsRequest = new Session
							.NewPermissionsRequest(this, PERMISSIONS);
					session.requestNewPublishPermissions(newPermissionsRequest);
					return;
				} else {
					// Posted now, so no later session change posts it again.
					allowedPublish = false;
					Request photoRequest = Request.newUploadPhotoRequest(session,
							screenshot, callback);
					Bundle params = photoRequest.getParameters();
					params.putString("message", message.getText() + " \n\nName Game: http://link.example/game");
					photoRequest.executeAsync();	
				}

			} else {
				authButton.performClick();
			}

		}
	}


	/**
	 * Logged in means there is an active session and it is open.
	 */
	public boolean isLoggedIn() { 
		Session session = Session.getActiveSession();
		return (session != null && session.isOpened());
	}

	/**
	 * Fetches the friend list, then works on a new thread so network and database calls stay off
	 * the UI thread. A load runs only on level 1, on multiples of limit2, or when load is set.
	 */
	private void getData(final Session session) {
		Request.executeMyFriendsRequestAsync(session, new Request.GraphUserListCallback() {

			@Override
			public void onCompleted(final List<GraphUser> users, Response response) {

				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						final Statistics stat = databaseHelper.SelectStatisticsStatement();
						final int level = stat.getLevel();

						// The cap below is checked against count, which rises only as the progress
						// steps posted further down run on the UI thread.
						count = 0;
						if(level == 1 || (level%limit2) == 0 || load) {
							try {
								for (int i = 0; i < users.size() && count < limit2; i++) {
									Log.d("ALL",users.get(i).toString());
									GraphUser user = users.get(i);
									Bitmap profPict = null;						
									Bitmap fbCover = null;						
									String gameName = "";	
									String guessName = "";
									// Only letters and spaces are kept, so the full name has no
									// quote that could end the SQL literal it is put into; 'ab-c
									// d'e' becomes 'ABC DE'.
									String fullname = user.getName().replaceAll("[^a-zA-Z ]", "").toUpperCase();
									String[] names = fullname.split("\\s+");
									int counter = 0;
									Boolean allowed = false;						

									Log.i(TAG, "User ID "+ user.getId());
									Log.i(TAG, "Firstname "+ user.getName());

									// A friend goes on only when isExistGame is true for a clause
									// on this full name; the same test guards the insert.
									if (databaseHelper.isExistGame(" WHERE FULLNAME = '"+fullname+"'")) {								
										int index;

										// Up to 11 tries to pick a name part of 3 to 10 letters
										do {
											Random r = new Random();			
											index = r.nextInt(names.length);

											if ((names[index].length() <= 10) && (names[index].length() > 2)) {
												guessName = names[index];
												allowed = true;							
												break;
											}
										} while(counter++ != 10);	

										// Mask the chosen name part with '?'
										for (int j = 0; j < names.length; j++) {
											// Every part is kept with a space after it except the
											// chosen one, which becomes one ? per letter; for 'AB
											// CDEF' with CDEF chosen, gameName is 'AB ???? '. If
											// no try fit, index holds the last try and the friend
											// isn't stored.
											String insert = names[j];
											if(index == j) {
												insert = "";
												for (int k = 0; k < names[j].length(); k++) {
													insert += "?";
												}
											}

											gameName += insert+" ";											
										}	

										try {
											// The large profile picture comes from the public
											// graph address by user id, and the cover is the
											// bundled default image.
											URL image_value = new URL("http://graph.facebook.com/" + user.getId() + "/picture?type=large");			
											profPict = BitmapFactory.decodeStream(image_value.openConnection().getInputStream());	
											fbCover = BitmapFactory.decodeResource(getResources(), R.drawable.cover_default);			
										} catch (IOException | NullPointerException e) {
										}	

										// A friend whose picture couldn't be had is skipped.
										if (allowed && profPict != null) {
											GameData gd = new GameData();
											gd.setFullname(fullname);
											gd.setGameName(gameName);
											gd.setGuessName(guessName);
											gd.setProfilePic(getBitmapAsByteArray(profPict));
											gd.setFbCover(getBitmapAsByteArray(fbCover));

											// When insertItem reports no insert, lastLoaded goes
											// up by one and the static limit by one, which widens
											// both option rows of the next board built in this
											// process.
											if(!insertItem(gd)) {
												databaseHelper.updateLastLoaded(stat.getID(), stat.getLastLoaded()+1);
												limit = limit+1;
											}

											Log.i("INSERT ITEM",fullname+" - "+gameName+" - ");							

										}		

										// One progress step per friend that passed the name test,
										// stored or not: it is posted to the UI thread to show the
										// dialog if hidden, write the count, move the bar and
										// raise count.
										Thread thread = new Thread() {
											@Override
											public void run() {								
												try {					
													runOnUiThread(new Runnable(){
														@Override
														public void run() {
															if(DIALOG2 != null) {

																if(!DIALOG2.isShowing()) {
																	DIALOG2.show();
																}						

															}

															downlaodText.setText("DOWNLOADING "+count+" out of "+limit2+" FILES");				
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

										thread.start();
									}								
								}
							} catch(Exception e) {
								Log.i(TAG, "Error " + e.getMessage());
							}						

							// The download dialog is dismissed after the loop, or after an error
							// ends it, waiting first so that the progress steps, posted too, come
							// before it.
							Thread dismissDialog = new Thread() {
								@Override
								public void run() {								
									try {					
										Thread.sleep(300);
										runOnUiThread(new Runnable(){
											@Override
											public void run() {
												DIALOG2.dismiss();
											}
										});
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							};

							dismissDialog.start();	
							// Cleared once the loop ends, so later runs follow the level rule
							// again.
							load = false;	
						}
					}
				});

				thread.start();	

			}
		});
	}

	/**
	 * Reads the cover.source field of the JSON at url and returns it as a URL; a JSON or URL error
	 * gives null.
	 */
	public URL getFBCover (String url) {
		JSONParser jParser = new JSONParser();			
		URL image_value;

		try {

			JSONObject json = jParser.getJSONFromUrl(url);			
			String URL_Return = json.getJSONObject("cover").getString("source");
			image_value = new URL(URL_Return);

			return image_value;	   

		} catch (JSONException e) {  		
			e.printStackTrace();
			Log.i("FB COVER","Error "+ e.getMessage());
		} catch (MalformedURLException e) {
			Log.i("FB COVER","Error "+ e.getMessage());
		}  
		return null;		
	}

	/**
	 * Encodes as PNG, a lossless format for which the quality argument is ignored.
	 */
	public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
		return outputStream.toByteArray();
	}	

	/**
	 * Inserts the item only when isExistGame is true for its full name, and reports whether it
	 * did.
	 */
	private boolean insertItem(GameData item) {
		Boolean state = false;

		if(databaseHelper.isExistGame(" WHERE FULLNAME = '"+item.getFullname()+"'")) {
			databaseHelper.insertGameStatement(item);
			state = true;
		}

		return state;
	}

	/**
	 * Attached to the ad view in the download dialog; each callback is empty, so ad events don't
	 * touch the game.
	 */
	AdCallbackListener.MraidCallbackListener adlistener = new AdCallbackListener.MraidCallbackListener() {

		@Override
		public void onCloseListener() {
		}
		@Override
		public void onErrorListener(String message) {
		}
		@Override
		public void onAdLoadedListener() {
		}
		@Override
		public void onAdLoadingListener() {
		}
		@Override
		public void onAdClickListener() {
		}

		@Override
		public void onAdExpandedListner() {
		}

		@Override
		public void noAdAvailableListener() {
		}
	};

	@Override
	protected void onStop() {
		super.onStop();	

	}

	/**
	 * Drops one trailing ¢ if present: '15¢' gives '15', '15 ¢' gives '15 ', and an empty string
	 * comes back unchanged.
	 */
	public String removeCentsSymbol(String str) {
		if (str.length() > 0 && str.charAt(str.length()-1) == '¢') {
			str = str.substring(0, str.length()-1);
		}

		return str;
	}

}
