/*
 * Runs one round of a guess-the-name game. The screen shows a friend's picture and name with one
 * word hidden as question marks, answer slots for that word, and two rows of letter buttons that
 * mix its letters with random decoys. Board state lives in fields shared by the listeners: option
 * taps fill the lowest empty slot from a sorted queue, slot taps give letters back, and paid hints
 * reveal a correct letter or disable a decoy. A win adds coins and raises the stored level, then
 * opens the next round or offers to fetch more friends through the Facebook SDK; a background
 * thread turns those friends into stored games. The share button captures the screen and uploads
 * it as a photo once a session with publish permission is open.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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

public class NextGame extends Activity {
LinearLayout inputLayout,inputLayout01,inputLayout02,hiddenLayout,visibleLayout,msgLayout,spinnerLayout,screen;
GameData gameData;
GestureImageView viewProfilePicture,screenshotViewer;
RelativeLayout ribbon;
ImageView profilePicture,fbCover,backBTN,overlay;
Button check, fbShare,submitBtn,cancelBtn,playNextBtn,backToMenu;
ProgressBar spinner,pbar;
TextView fullname,level,coin,levelWin,downlaodText;
EditText message;
Statistics statistics;
AdView adView;
/**
 * Number of letters in the hidden word; the answer slots use ids base to base+nameLength-1, and
 * the check button reads exactly that many.
 */
int nameLength;
/**
 * Count of slots not yet revealed. It starts at nameLength, drops by one per reveal and stays
 * equal to the number of entries left in pair; being static, it is shared by every instance of the
 * screen.
 */
private static int allowed;
/**
 * Decoys still removable: 18 option buttons minus the letters of the name, e.g. 18-6=12 for a
 * six-letter word. That equals the starting size of randomLetters, so a removal is refused once
 * the list is empty.
 */
private static int allowedRemoval;
ImageButton removeLetters,revealLetter;
Bitmap screenshot;
/**
 * Queue of empty, unrevealed slot ids kept in ascending order; an option tap always fills
 * moves.get(0), the leftmost free slot.
 */
ArrayList<Integer> moves=new ArrayList<Integer>();
/**
 * Every unrevealed slot id in ascending order; moves is reset to a copy of it when all placed
 * letters have been taken back.
 */
ArrayList<Integer> movesOriginal=new ArrayList<Integer>();
/**
 * Ids of option buttons that carry a random decoy rather than a letter of the name; only these can
 * be removed by the trash hint.
 */
ArrayList<Integer> randomLetters=new ArrayList<Integer>();
/**
 * Maps an option button id to the name letter placed on it; option ids with no entry get a decoy.
 */
Map<Integer, String> map=new HashMap<Integer, String>();
/**
 * Maps an answer slot id to the option id that carries its correct letter; reveals pick from it
 * and remove the entry they use.
 */
Map<Integer, Integer> pair=new HashMap<Integer, Integer>();
 private static MediaPlayer mpCorrect,mpWrong;
 /**
  * Letters currently placed in slots by the player, raised by an option tap and lowered by a slot
  * tap. getData reuses it as the count of friends processed, so it is reset before each download.
  */
 int count=0;
 /**
  * Set when the player agrees to fetch friends; while it is true getData fetches whatever the
  * level, and it is cleared at the end of the fetch.
  */
 Boolean load=false;
 private UiLifecycleHelper uiHelper;
 /**
  * True from the share dialog's submit until a photo request is sent, so a session that opens
  * after a login can post the waiting share.
  */
 Boolean allowedPublish=false;
 /**
  * These flags are static and so outlive a single instance: boardBuilt keeps focus changes from
  * building the board twice, viewProfile records that the enlarged picture is showing, and
  * allowLoad asks the next opened session to fetch friends.
  */
 private static boolean boardBuilt=false;
 private static boolean viewProfile=false;
 private static boolean allowLoad=false;
 /**
  * Id bases: answer slots start at 2014, the first option row at 1993 and the second at 2002. With
  * limit 9 per row the 18 option ids run from 1993 to 2010, below the slot ids, so the two kinds
  * do not overlap.
  */
 private static int base=2014;
 private static int baseInput=1993;
 private static int baseInput2=2002;
 /**
  * limit is the number of option buttons per row; limit2 caps the friends handled in one download
  * and is the total shown in the progress text.
  */
 private static int limit=9;
 private static int limit2=20;
 /**
  * DIALOG is the share dialog, built again on each share tap; DIALOG2 is the download progress
  * dialog, built once per layout setup.
  */
 Dialog DIALOG,DIALOG2;
 LoginButton authButton;
 DBHelper databaseHelper;
 
 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and Facebook helper are set up on every creation; a re-created screen builds its
        // board again from the stored level when its window gains focus.
        uiHelper = new UiLifecycleHelper(this, callback2);
        uiHelper.onCreate(savedInstanceState);
        // The title and fullscreen requests come before onCreateActivity sets the content view,
        // because the platform accepts window features only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        onCreateActivity();
        // The login button is made in code rather than found in the layout; other code calls
        // performClick on it to start a Facebook login when no session is open.
        authButton = new LoginButton(this);     
        authButton.setOnErrorListener(new LoginButton.OnErrorListener() {
    	    @Override
    	    public void onError(FacebookException error) {	    	    	
    	    	Log.i(TAG,"Error "+error.getMessage());
    	    }
    	}); 
        
        // Computes the SHA-1 digest of each signing certificate of the app's own package and logs
        // it in Base64 under the KeyHash tag; a missing package or algorithm is only logged.
        try {
	        PackageInfo info = getPackageManager().getPackageInfo("com.bravalia.namegame",
	                PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
	        
	    } catch (PackageManager.NameNotFoundException e) {
	    	Log.d("KeyHash:","error1");
	    } catch (NoSuchAlgorithmException e) {
	    	Log.d("KeyHash:","error2");
	    }
              
        // With publish_actions asked for at login, publishStory finds the permission already held
        // and can upload without a second request.
        authButton.setPublishPermissions(PERMISSIONS);
        // When the login started by this button for a share opens a session, the current
        // screenshot is uploaded with the share dialog text, as publishStory sends it; the flag is
        // cleared so the share is posted once.
        authButton.setSessionStatusCallback(new Session.StatusCallback() {
			
			@Override
			public void call(Session session, SessionState state, Exception exception) {
			 Log.i(TAG,"isOpened "+session.isOpened());
			 if(session.isOpened() && allowedPublish){
				 Log.i(TAG,"Access Token received");
				 allowedPublish=false;
				 Request photoRequest = Request.newUploadPhotoRequest(session, screenshot, callback);
				 Bundle params = photoRequest.getParameters();
		         params.putString("message", message.getText()+" \n\nName Game: http://app-download.example/");
		         photoRequest.executeAsync();
			}
				
				
			}
		});  
    }
    
    private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
    private boolean pendingPublishReauthorization = false;
    
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The board is built on the first focus gain rather than in onCreate because it sizes
		// buttons from view widths and heights, which are zero until layout has measured them;
		// boardBuilt stops later focus changes from adding a second set of buttons.
		super.onWindowFocusChanged(hasFocus);
		if(!boardBuilt){
			initGameActivity();
		}	
	}
	
	public void onCreateActivity(){ 
	// Cleared so that the freshly set layout, which has no letter buttons yet, gets a board on the
	// next focus gain.
	boardBuilt=false;
	setContentView(R.layout.activity_game_play);
	removeLetters = (ImageButton)findViewById(R.id.removeLetters);
	revealLetter = (ImageButton)findViewById(R.id.revealLetter);
	inputLayout = (LinearLayout)findViewById(R.id.input_layout);
    inputLayout01 = (LinearLayout)findViewById(R.id.inputLayout01);
    inputLayout02 = (LinearLayout)findViewById(R.id.inputLayout02);
    hiddenLayout  = (LinearLayout)findViewById(R.id.hiddenLayout);  
    visibleLayout  = (LinearLayout)findViewById(R.id.visibleLayout);
    screen = (LinearLayout)findViewById(R.id.screen);
    profilePicture= (ImageView) findViewById(R.id.profilePicture);
    fbCover= (ImageView) findViewById(R.id.fbCover);
    backBTN = (ImageView) findViewById(R.id.back);
    overlay = (ImageView) findViewById(R.id.overlay);
    viewProfilePicture = (GestureImageView) findViewById(R.id.view_profile_picture);
    fullname = (TextView)findViewById(R.id.fullname);
    level = (TextView)findViewById(R.id.level);
    coin = (TextView)findViewById(R.id.coin);
    check = (Button)findViewById(R.id.check); 
    fbShare = (Button)findViewById(R.id.fbshare); 
    revealLetter.setOnClickListener(revealLetterListener);
    removeLetters.setOnClickListener(removeLetterListener);
    fbShare.setOnClickListener(fbShareListener);
    // The progress dialog cannot be cancelled by the user; it is closed only by the thread that
    // ends a download.
    DIALOG2=new Dialog(this);
    DIALOG2.requestWindowFeature(Window.FEATURE_NO_TITLE);
	DIALOG2.setContentView(R.layout.download_files);// layout for dialog
	DIALOG2.setCancelable(false);	
    downlaodText = (TextView)DIALOG2.findViewById(R.id.downlaodText);
    pbar = (ProgressBar)DIALOG2.findViewById(R.id.progressBar2); 
    adView = (AdView) DIALOG2.findViewById(R.id.myAdView);
    adView.setAdListener(adlistener);
    // The window attributes are copied first so that only width and height change, which makes the
    // progress dialog fill the screen.
    LayoutParams lp = new WindowManager.LayoutParams();
	lp.copyFrom(DIALOG2.getWindow().getAttributes());
	lp.width = LayoutParams.MATCH_PARENT;
	lp.height = LayoutParams.MATCH_PARENT;
	DIALOG2.getWindow().setAttributes(lp);
    // Both players are static and are created again at each layout setup; a correct check plays
    // one and a wrong one the other.
    mpCorrect = MediaPlayer.create(this, R.raw.correct);
    mpWrong = MediaPlayer.create(this, R.raw.wrong);	
    check.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			String name="";

			// Slots are read in id order, so the string holds the letters left to right. An empty
			// slot adds nothing, so a partly filled board gives a shorter string and fails the
			// compare: for "ANNA" with the third slot empty the result is "ANA".
			for(int i=0;i<nameLength;i++){
				
				Button btn = (Button) findViewById((base+i));
				name+=btn.getText(); 			
			}
			
			
            if(name.compareTo(gameData.getGuessName())==0){
            	// On a match the win layout replaces the board, and the two buttons it holds are
            	// wired below.
            	setContentView(R.layout.win_layout);   
            	
            	ribbon=(RelativeLayout)findViewById(R.id.ribbon);
            	backToMenu=(Button)findViewById(R.id.back_to_menu);
            	levelWin=(TextView)findViewById(R.id.levelWin);
            	// Shows the level about to be reached; the stored level is raised only further
            	// down.
            	levelWin.setText("LVL "+(statistics.getLevel()+1));
            	ribbon.setVisibility(View.VISIBLE);
            	Animation animation = AnimationUtils.loadAnimation(NextGame.this, R.anim.zoom);
    			animation.setDuration(400);
    			ribbon.setAnimation(animation);
    			ribbon.animate();
    			animation.start();
    			mpCorrect.start();	
            	// Ten coins are added, then statistics is read back so that later displays and
            	// charges use the stored total.
            	databaseHelper.updateCoins(statistics.getID(),statistics.getCoins()+10);	
            	statistics=databaseHelper.SelectStatisticsStatement();
            	coin.setText(statistics.getCoins()+"¢");
			    backToMenu=(Button)findViewById(R.id.back_to_menu);
	        	playNextBtn=(Button)findViewById(R.id.playNextBtn);
	        	// removeCurrent receives the old level number because it runs before
	        	// updateStatisticsLevel raises it; swapping the two calls would pass the new
	        	// level.
	        	databaseHelper.removeCurrent(statistics.getLevel());
	        	databaseHelper.updateStatisticsLevel(statistics.getID(),statistics.getLevel()+1);	
	        	backToMenu.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NextGame.this.finish();
						System.gc();
						Intent intent = new Intent(NextGame.this,FullscreenActivity.class);
					    startActivity(intent);
					}
				});
	        	
	        	
	        	playNextBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						
					// When isPlayable is false the player is offered a fetch from Facebook;
					// otherwise the game for the new level is looked up.
					if(!databaseHelper.isPlayable()){
					   AlertDialog.Builder builder = new AlertDialog.Builder(NextGame.this);
	                   builder.setTitle("Confirm");
	                   builder.setMessage("You have no more stored friends to be named with. Would you " +
	                  		"like to load friends from Facebook?");
	                   load=false;
	                   builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
	
		                 public void onClick(DialogInterface dialog, int which){
                       // Yes sets load so getData skips its level gate and shows the progress
                       // dialog. With an open session the fetch starts at once; without one
                       // allowLoad is set and a login begins, and onSessionStateChange fetches
                       // when the session opens.
                       load=true;
                       count=0;
                       DIALOG2.show();
       			if(isLoggedIn()){
   					Session session = Session.getActiveSession();
   					getData(session);
      			}else{
               	  allowLoad = true;
        			authButton.performClick();
      			}
	       			dialog.dismiss();
		              }
	               });
	
                     builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	
	                  public void onClick(DialogInterface dialog, int which) {
                      dialog.dismiss();
	                      // No returns to the menu activity.
	                      NextGame.this.finish();
	               		  System.gc();
						  Intent intent = new Intent(NextGame.this,FullscreenActivity.class);
                     	  startActivity(intent);
	                     }
                     });
                     
                      AlertDialog alert = builder.create();
                      alert.show();
				}else{
				statistics=databaseHelper.SelectStatisticsStatement();
				// Statistics are read again because the win raised the level, and the game for
				// that level may be missing.
				gameData=databaseHelper.getGameDataByID(statistics.getLevel());
				
				if(gameData==null){
		               // With no stored game for the new level, lastLoaded is lowered by one and
		               // the same fetch offer is shown.
		               databaseHelper.updateLastLoaded(statistics.getID(),statistics.getLastLoaded()-1);
		               AlertDialog.Builder builder = new AlertDialog.Builder(NextGame.this);
		               builder.setTitle("Confirm");
		               builder.setMessage("You have no more stored friends to be named with. Would you " +
		               		"like to load friends from Facebook?");
		               load=false;
		               builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
	
                            public void onClick(DialogInterface dialog, int which) {
                    	     load=true;
                              count=0;
        					  DIALOG2.show();
        			      	if(isLoggedIn()){
        						Session session = Session.getActiveSession();
        						getData(session);
        			       	}else{
                    	      allowLoad = true;
                        	   authButton.performClick();
        					}
        					dialog.dismiss();
                            }
                         });
	
                       builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
	
	                 public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
	                  // This No only finishes the screen, without starting the menu activity.
	                  NextGame.this.finish();
					  }
                     });
                     
                       AlertDialog alert = builder.create();
                       alert.show();
		               }else{					
							
					    // A game exists for the new level, so play moves on to the GamePlay
					    // activity and this one is finished.
					    NextGame.this.finish();
						System.gc();
						Intent intent = new Intent(NextGame.this,GamePlay.class);
					    startActivity(intent);
					}
					
				}
					}
				});
	        	
            }else{
            	 // A wrong guess only plays a sound and shows a toast; the slots keep their
            	 // letters.
            	 mpWrong.start();
            	 Toast.makeText(NextGame.this, "Incorrect", Toast.LENGTH_SHORT).show();
            }
			
		}
	});
    

	backBTN.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View arg0) {
			// Back first closes the enlarged profile picture if it is showing and only otherwise
			// leaves for the menu; onBackPressed does the same.
			if(viewProfile){
				hiddenLayout.setVisibility(View.INVISIBLE);
				visibleLayout.setVisibility(View.VISIBLE);
				viewProfile=false;
			}else{
			NextGame.this.finish();
			System.gc();
			Intent intent = new Intent(NextGame.this,FullscreenActivity.class);
		    startActivity(intent);
			}
		}
		
	});
	
	profilePicture.setOnClickListener(new OnClickListener() {		
		@Override
		public void onClick(View v) {
		  // Tapping the picture swaps to the hidden layout, which holds the zoomable full-size
		  // copy set in initGameActivity.
		  hiddenLayout.setVisibility(View.VISIBLE);
		  visibleLayout.setVisibility(View.INVISIBLE);
		  viewProfile=true;
		}
	});

	}

	public void initGameActivity(){
	// A new DBHelper is made on each build; the stored statistics give the level, and the game
	// whose id equals that level fills the board.
	databaseHelper=new DBHelper(this);

	statistics=databaseHelper.SelectStatisticsStatement();
	Log.d("KeyHash:","LEVEL: "+statistics.getLevel());
	gameData=databaseHelper.getGameDataByID(statistics.getLevel());

	level.setText("LEVEL "+statistics.getLevel());
	coin.setText(statistics.getCoins()+" ¢");
	fullname.setText(gameData.getGameName());
	hiddenLayout.setVisibility(View.INVISIBLE);
	visibleLayout.setVisibility(View.VISIBLE);

	getImage(gameData.getProfilePic());
	viewProfilePicture.setImageBitmap(getImage(gameData.getProfilePic()));
	// Picture and cover are decoded from stored bytes and scaled to the measured size of their
	// views, while the zoomable copy keeps the full decoded size.
	profilePicture.setImageBitmap(getImage(gameData.getProfilePic(),profilePicture.getWidth(),profilePicture.getHeight()));
	fbCover.setImageBitmap(getImage(gameData.getFbCover(),fbCover.getWidth(),fbCover.getHeight()));
	// Icon drawables are scaled to their views as well; getImage recycles each decoded original
	// after scaling it.
	backBTN.setImageBitmap(getImage(BitmapFactory.decodeResource(getResources(),R.drawable.back),backBTN.getWidth(),backBTN.getHeight()));
	overlay.setImageBitmap(getImage(BitmapFactory.decodeResource(getResources(),R.drawable.overlay),overlay.getWidth(),overlay.getHeight()));
	removeLetters.setImageBitmap(getImage(BitmapFactory.decodeResource(getResources(),R.drawable.trash),removeLetters.getWidth(),removeLetters.getHeight()));
	revealLetter.setImageBitmap(getImage(BitmapFactory.decodeResource(getResources(),R.drawable.hint),revealLetter.getWidth(),revealLetter.getHeight()));
	String name=gameData.getGuessName();
	// Slot and option widths are one eleventh of their row's width before margins, e.g. a
	// 660-pixel row gives 60-pixel buttons.
	int width=inputLayout.getWidth()/11;
	int inputWidth=inputLayout01.getWidth()/11;
	   nameLength=name.length();
	   allowed=nameLength;
	   int tempLength=nameLength;
	   allowedRemoval=(limit*2)-nameLength;
	for(int i=0;i<nameLength;i++){

	Button letter = (Button) getLayoutInflater().inflate(R.layout.input_button, null);
	letter.setWidth(width);
	letter.setId(base+i);
	letter.setTag("");

	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width,inputLayout.getHeight());
	params.setMargins((int)getResources().getDimension(R.dimen.margin), 0, (int)getResources().getDimension(R.dimen.margin), 0);///margin
	letter.setLayoutParams(params);
	letter.setTag("");
	inputLayout.addView(letter);
	// base+(--tempLength) adds slot ids from the last down to the first, e.g. 2016, 2015 and then
	// 2014 for three letters; sorting after each add leaves movesOriginal ascending.
	this.movesOriginal.add(base+(--tempLength));
	Collections.sort(movesOriginal);
	letter.setOnClickListener(inputButtonListener);

	int random=0;

	// pick a free option slot among the first 18 letter buttons
	do{
	// r.nextInt(18)+1993 gives an option id from 1993 to 2010, retried until unused, so each
	// letter of the name lands on a distinct random option button. The loop ends only while a free
	// id remains, which holds for the 3-to-10-letter words getData stores.
	Random r = new Random();
	int Low = baseInput;
	int High = 2011;
	random= r.nextInt(High-Low) + Low;	
	}while(map.containsKey(random));

	// map records which letter sits on that option, and pair links slot base+i to it so a reveal
	// can find the right letter.
	map.put(random,name.charAt(i)+"");
	pair.put((base+i),random);
	Log.i("Reveal Letter","enter "+(base+i)+" "+random+" "+name.charAt(i));

	}
	// Every slot starts empty, so the fill queue begins as a copy of the full slot list.
	moves=(ArrayList<Integer>) this.movesOriginal.clone();

	// First row, ids from 1993: an id chosen above shows its name letter, and any other gets a
	// random letter and is listed in randomLetters as removable.
	for(int i=0;i<limit;i++){

	Button letter = (Button) getLayoutInflater().inflate(R.layout.letter_button, null);
	letter.setWidth(inputWidth+i);
	letter.setId(baseInput+i);
	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(inputWidth,inputLayout01.getHeight());
	params.setMargins((int)getResources().getDimension(R.dimen.margin), 0, (int)getResources().getDimension(R.dimen.margin), 0);///margin
	letter.setLayoutParams(params);
	letter.setTag("");
	letter.setOnClickListener(letterOptionListener);
	if(map.containsKey(letter.getId())){
	letter.setText(map.get(letter.getId()));
	}else{
	letter.setText(randomLetter());
	randomLetters.add(baseInput+i);
	}
	inputLayout01.addView(letter);
	}

	// The second row repeats this for ids from 2002; its buttons get no empty tag, so for them the
	// reveal's tag check passes on its null test.
	for(int i=0;i<limit;i++){
	Button letter = (Button) getLayoutInflater().inflate(R.layout.letter_button, null);
	letter.setWidth(inputWidth+i);
	letter.setId(baseInput2+i);
	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(inputWidth,inputLayout02.getHeight());
	params.setMargins((int)getResources().getDimension(R.dimen.margin), 0, (int)getResources().getDimension(R.dimen.margin), 0);///margin
	letter.setLayoutParams(params);
	letter.setOnClickListener(letterOptionListener);
	if(map.containsKey(letter.getId())){
	letter.setText(map.get(letter.getId()));
	}else{
	letter.setText(randomLetter());		
	randomLetters.add(baseInput2+i);	
	}
	inputLayout02.addView(letter);	
	}	
    // Marks the board built; onCreateActivity and onDestroy clear it again.
    boardBuilt = true;
}
	
	OnClickListener removeLetterListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
					Log.i("Remove Letter","Allowed Removal: "+allowedRemoval);
					Log.i("Remove Letter","Random Letter Size: "+randomLetters.size());
			        AlertDialog.Builder builder=new AlertDialog.Builder(NextGame.this);
			        builder.setTitle("Confirm");
			        builder.setMessage("Would you like to remove a letter from the options? (5¢)");
		    		load=false;
			        
			        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

			               public void onClick(DialogInterface dialog, int which) {
			            // A removal needs 5 coins, an unrevealed slot and a decoy left. It picks a
			            // random entry of randomLetters, gives that option the hint look, disables
			            // it and drops the entry so it cannot be picked again: with 12 decoys
			            // r.nextInt(12) picks one, leaving 11 and allowedRemoval 11.
			            int currentCents=statistics.getCoins();		     
			             if(currentCents>=5){
	            	     if(allowed!=0 && allowedRemoval!=0){
	            	     Random r = new Random();
	            	     int Low=0;
						 int High=randomLetters.size();
				     	 int random = r.nextInt(High-Low) + Low;
				     	 Log.i("Remove Letter","Random: "+random);
			             int ID=randomLetters.get(random);
			             Log.i("Remove Letter","ID: "+ID);
			             Log.i("Remove Letter","-----------------");
			             Button btnLetter=(Button)findViewById(ID);
	            	     btnLetter.setBackgroundResource(R.drawable.letters_hint);
	            	     btnLetter.setTextColor(getResources().getColor(R.color.green));
	            	     btnLetter.setEnabled(false);
	            	     randomLetters.remove(random);
	            	     allowedRemoval--;
	            	     currentCents-=5;
	 					 coin.setText(currentCents+"¢");
	 					 // The new total is written and statistics is read back, so the next
	 					 // charge starts from the stored amount.
	 					 databaseHelper.updateCoins(statistics.getID(),currentCents);
	 					 statistics=databaseHelper.SelectStatisticsStatement();
            	     }else{
            	      Toast.makeText(NextGame.this,"Not Allowed", Toast.LENGTH_SHORT).show(); 	
            	     }
				  }else{
				  Toast.makeText(NextGame.this,"Not Enough Coins", Toast.LENGTH_SHORT).show();	 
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
	
	OnClickListener revealLetterListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
				 AlertDialog.Builder builder=new AlertDialog.Builder(NextGame.this);
			     builder.setTitle("Confirm");
			     builder.setMessage("Would you like to reveal a letter? (10¢)");
		    	 load=false;
			     builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int which) {
						    	 int currentCents=statistics.getCoins();		     
						    	 if(currentCents>=10){
				            	 // A reveal needs 10 coins and both allowed and allowedRemoval
				            	 // nonzero, so a word whose decoys have all been removed takes no
				            	 // further reveals.
				            	 if(allowed!=0 && allowedRemoval!=0){
			            		 Random random = new Random();
			            		 // Any key left in pair is a slot not yet revealed, since each
			            		 // reveal removes the key it used.
			            		 List<Integer> keys = new ArrayList<Integer>(pair.keySet());
			            		 int randomKey = keys.get(random.nextInt(keys.size()));
			            		 Log.i("Reveal Letter",randomKey+" "+pair.get(randomKey));		
			            		 Button btnInput=(Button)findViewById(randomKey);
			            		 Button btnLetter=(Button)findViewById(pair.get(randomKey));
			            		 // A letter the slot already holds goes back to its option, as a
			            		 // tap on the slot would give it back.
			            		 inputButtonListener.onClick(btnInput);
			            		 // The slot takes the correct letter from its option and is
			            		 // disabled, so option taps skip it and taps on it no longer fire.
			            		 btnInput.setText(btnLetter.getText());
			            		 btnInput.setEnabled(false);
			            		
			            		 // The option may already sit in another slot the player filled;
			            		 // that slot is emptied as a tap empties it, unless it is locked by
			            		 // an earlier reveal, so the letter is not shown twice and the slot
			            		 // is queued again.
			            		 if(btnLetter.getTag()!=null && btnLetter.getTag().toString().length()!=0){
			            			 if(!(Integer.parseInt(btnLetter.getTag().toString())==randomKey)){
			            				 Button temp=(Button)findViewById(Integer.parseInt(btnLetter.getTag().toString()));
			            				 if(temp.isEnabled()){
			            				     inputButtonListener.onClick(temp);
					            		 }
			            			 }
			            			btnLetter.setTag("");
		            			 }
			            		 // The option is disabled and its tag cleared, so it cannot be
			            		 // placed again or taken back through a slot.
			            		 btnLetter.setEnabled(false);
			            		 btnInput.setBackgroundResource(R.drawable.input_hint);
			            		 btnLetter.setBackgroundResource(R.drawable.letters_hint);
		            			 btnLetter.setTextColor(getResources().getColor(R.color.green));
			            		 // The revealed slot leaves both queues, so neither an option tap
			            		 // nor a reset of moves can fill it again.
			            		 if(moves.contains(randomKey)){
			            		    moves.remove(moves.indexOf(randomKey));
			            		 }
			            		 if(movesOriginal.contains(randomKey)){
		            			    movesOriginal.remove(movesOriginal.indexOf(randomKey));
		            			 }
			            		 // Dropping the pair entry and lowering allowed keeps the two
			            		 // equal; the charge works as in the removal hint, at 10 coins.
			            		 pair.remove(randomKey);
			            		 allowed--;
			            		 currentCents-=10;
			    				 coin.setText(currentCents+"¢");
			    				 databaseHelper.updateCoins(statistics.getID(),currentCents);
			    				 statistics=databaseHelper.SelectStatisticsStatement();
				            	 }else{
					            	  Toast.makeText(NextGame.this,"Not Allowed", Toast.LENGTH_SHORT).show(); 	
					             }			            
			            		 }else{
					            	  Toast.makeText(NextGame.this,"Not Enough Coins", Toast.LENGTH_SHORT).show();	 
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
	View.OnClickListener fbShareListener=new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		   // The screenshot is taken from the screen layout's drawing cache before the dialog
		   // opens, so it shows the board without the dialog.
		   screenshot=screenshot(screen);
		    
		    DIALOG=new Dialog(NextGame.this);
			DIALOG.requestWindowFeature(Window.FEATURE_NO_TITLE);
			DIALOG.setContentView(R.layout.share_dialog);// layout for dialog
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
			LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(DIALOG.getWindow().getAttributes());
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height=LayoutParams.MATCH_PARENT;
			// dimAmount sets how dark the screen behind the dialog becomes; the dialog itself
			// fills the window.
			lp.dimAmount=0.7f;	
		    spinnerLayout.setVisibility(View.INVISIBLE);
	        msgLayout.setVisibility(View.VISIBLE);
			DIALOG.getWindow().setAttributes(lp);
			cancelBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
                  DIALOG.dismiss();					
				}
			});
						
			submitBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				  // Submit swaps the message area for the spinner, which stays until the upload
				  // callback closes the dialog. allowedPublish is set before publishStory so that
				  // a login or permission request started there can still post when the session
				  // changes.
				  spinnerLayout.setVisibility(View.VISIBLE);
				  msgLayout.setVisibility(View.INVISIBLE);
				  allowedPublish=true;
				  publishStory();
				}
			});
			
		}
	};
		
	
	View.OnClickListener inputButtonListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Only a filled slot has a non-empty tag, the id of the option it holds; tapping an
			// empty slot does nothing.
			Button btn = (Button) v;			
			String tag=btn.getTag().toString();
			if(tag.length()!=0){
			int ID=btn.getId();
			// Giving the letter back re-enables its option and clears both tags and the slot text,
			// undoing the link on both sides.
			Button btnLetter = (Button) findViewById(Integer.parseInt(tag));
			btnLetter.setEnabled(true);
			btn.setTag("");
			btn.setText("");
			btnLetter.setTag("");
			count--;
			// With no placed letters left the queue is rebuilt from movesOriginal; otherwise the
			// freed slot is added back and sorted so the leftmost gap fills next. For slots 2014
			// to 2016 with the first two filled the queue is [2016], and emptying 2014 makes it
			// [2014, 2016].
			if(count==0){
		    moves=(ArrayList<Integer>) NextGame.this.movesOriginal.clone();
			}else
			{
			moves.add(ID);
			Collections.sort(moves);
			}
			}
		}
	};
	
	View.OnClickListener letterOptionListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
		Button letter=(Button) v;
			
		// A tap while every slot is filled does nothing. The first queued slot is taken off the
		// queue even when it is disabled, but a letter is placed only in an enabled slot.
		if(!moves.isEmpty()){
			int ID=moves.get(0);
		    moves.remove(0);
	        Button btn = (Button) findViewById(ID);
	        if(btn.isEnabled()){
	        btn.setText(letter.getText());
	        // Slot and option store each other's ids as tags so either side can undo the
	        // placement; count tracks how many letters are placed.
	        btn.setTag(letter.getId());
	        letter.setTag(ID);
	        letter.setEnabled(false);	
	        count++;
	        }
			}
	   }
	};
	
	/**
	 * Turns on the view's drawing cache and returns the cached bitmap of the view.
	 */
	public Bitmap screenshot(View layout){
		layout.setDrawingCacheEnabled(true);
		return layout.getDrawingCache();
	}
	
	/**
	 * Scales to the given size and recycles the source, so callers must not use the bitmap they
	 * passed in afterwards.
	 */
	public Bitmap getImage(Bitmap bitmapOriginal,int scaleWidth,int scaleHeight){
	
	    Bitmap bitmapsimplesize=Bitmap.createScaledBitmap(bitmapOriginal,scaleWidth, scaleHeight, true);
	    bitmapOriginal.recycle();
	    return bitmapsimplesize;	
	}
	
	/**
	 * Decodes the stored bytes, scales them and frees the full-size decode; width and height must
	 * be positive, which is why the callers run after layout.
	 */
	public Bitmap getImage(byte[] imgByte,int scaleWidth,int scaleHeight){
		
        Bitmap bitmapOriginal = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
        Bitmap bitmapsimplesize=Bitmap.createScaledBitmap(bitmapOriginal,scaleWidth, scaleHeight, true);
        bitmapOriginal.recycle();
        return bitmapsimplesize;	
	}
	
	/**
	 * Decodes without scaling, for the zoomable view that shows the full picture.
	 */
	public Bitmap getImage(byte[] imgByte){
		
        Bitmap bitmapOriginal = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
        return bitmapOriginal;	
	}
	
	/**
	 * Inserts the bitmap into the media store under the title "Title" and returns a Uri parsed
	 * from the path the store gives back.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
		}
	
	/**
	 * One uppercase letter from A to Z, chosen uniformly, for a decoy; it may match a letter of
	 * the name.
	 */
	public String randomLetter(){
		String ALPHA_NUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int N = ALPHA_NUM.length();
		Random r = new Random();
		String letter=ALPHA_NUM.charAt(r.nextInt(N))+"";
		return letter;
		
	}
	
	@Override
    public void onBackPressed() {
    	// Same order as the on-screen back button: close the enlarged picture first, otherwise
    	// finish and open the menu.
    	if(viewProfile){
			hiddenLayout.setVisibility(View.INVISIBLE);
			visibleLayout.setVisibility(View.VISIBLE);
			viewProfile=false;
		}else{
    	NextGame.this.finish();
    	System.gc();
    	Intent intent = new Intent(NextGame.this,FullscreenActivity.class);
    	startActivity(intent);		
		}
	}
	
	/**
	 * Sorts a stack in place by recursion: sort pops the top, sorts what remains, then insert puts
	 * the popped value back in order. The smallest value ends at the bottom and the largest on
	 * top, so bottom-to-top [3,1,2] becomes [1,2,3]; recursion depth grows with the stack size and
	 * the work with its square.
	 */
	public void sort(Stack<Integer> s)   {
		  if(!s.isEmpty()){
		    int x = s.pop();
		    sort(s);
		    insert(s, x);
		  }
	  }
	
	  /**
	   * Pushes x directly when the stack is empty or its top is smaller; otherwise it lifts the
	   * top, inserts x beneath and puts the top back, so a value equal to the top goes below it.
	   */
	  public void insert(Stack<Integer> s, int x){ 
         if(s.isEmpty() || s.peek() < x){
			     s.push(x);
			  } 
     else{
				int y = s.pop();
				insert(s, x);
				s.push(y);
			  } 
	}
	  
	 /**
	  * True when every string of subset is in superset, and true for an empty subset; publishStory
	  * uses it to see whether the session already holds publish_actions.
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
	  * Writes the bitmap as PNG into a Name_Game folder on external storage, named by timestamp,
	  * then asks the media scanner to index it and shows a toast. A failure to open or write shows
	  * the failure toast instead; the method returns true in every case.
	  */
	 private boolean storeImage(Bitmap ImageToSave,Context context) {
			String file_path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Name_Game";
			String CurrentDateAndTime = getCurrentDateAndTime();
			File dir = new File(file_path);
			if(!dir.exists())
			   dir.mkdirs();
			    File file = new File(dir, "screenshot" + CurrentDateAndTime + ".png");
			    try {
			        FileOutputStream fOut = new FileOutputStream(file);
			        ImageToSave.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			        fOut.flush();
			        fOut.close();
			        MakeSureFileWasCreatedThenMakeAvabile(file,context);
			        AbleToSave(context);
			    }
			catch (FileNotFoundException e) {
				Log.e("fb",e.getMessage());
				UnableToSave(context);
			}
			catch (IOException e) {
				Log.e("fb",e.getMessage());
				UnableToSave(context);
			}
			return true;
		 }
 
	 // Get current date and time
	 private String getCurrentDateAndTime() {
		    // The pattern joins year, month, day, hour, minute and second with hyphens, giving a
		    // file name part with no spaces or colons and one distinct name per second.
		    Calendar c = Calendar.getInstance(); 
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
			String formattedDate = df.format(c.getTime());
			return formattedDate;
	}
	 
	 private void MakeSureFileWasCreatedThenMakeAvabile(File file,Context context){
			// Scanning the new file makes it visible to gallery apps; the listener only logs the
			// path and uri.
			MediaScannerConnection.scanFile(context,
					new String[] { file.toString() } , null,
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
			Toast.makeText(context, "Picture cannot be saved to gallery", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResume() {
		    super.onResume();
		    // Each lifecycle call is passed on to UiLifecycleHelper, which follows the Facebook
		    // session for this activity and reports its state changes to callback2.
		    Session session = Session.getActiveSession();
		    if (session != null && !session.isOpened()) {
		        session.isClosed();
		    }
		  
		    uiHelper.onResume();
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);
		    // Passing the result on lets the SDK finish a login or permission request started by
		    // this screen, which then reaches the session callbacks.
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
		    // The pending-permission flag is stored in the bundle next to the SDK's own saved
		    // state.
		    outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
		    uiHelper.onSaveInstanceState(outState);
		}
		
		@Override
	    protected void onDestroy() { 
			// Reset so that a later instance builds its board; the flag is static and would
			// otherwise stay true.
			boardBuilt=false;
	        super.onDestroy();
	    }
		
		private Session.StatusCallback callback2 = new Session.StatusCallback() {
		    @Override
		    public void call(Session session, SessionState state, Exception exception) {
		        onSessionStateChange(session, state, exception);
		    }
		};
		 
		private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		    // When the session opens, a waiting share goes to publishStory and a requested
		    // download begins; each flag is cleared so one opening acts on it once.
		    if (state.isOpened()) {
		        Log.i(TAG, "Logged in...");
		        if(allowedPublish){
		         publishStory();
				 allowedPublish=false;
				}
		        
		        if(allowLoad){
		        	 count=0;
		            // The progress text starts at 0 of limit2 before the fetch.
		            downlaodText.setText("DOWNLOADING "+count+" out of "+limit2+" FILES");
		        	getData(session);
		        	allowLoad=false;	
		        }
		        
		    } else if (state.isClosed()) {
		        Log.i(TAG, "Logged out...");
		    }
		}
		
		String TAG="fb";
		Request.Callback callback = new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				 // On completion the share dialog closes and a toast reports success or failure;
				 // an error's message is also logged.
				 FacebookRequestError error = response.getError();
				 if (error != null) {
					 DIALOG.dismiss();
					 Toast.makeText(getApplicationContext(),"Failed to upload on your wall.",Toast.LENGTH_SHORT).show();
						Log.e(TAG,error.getErrorMessage());
			        }else{
			        	DIALOG.dismiss();
			        	Toast.makeText(getApplicationContext(),"Posted successfully on your wall.",Toast.LENGTH_SHORT).show();
			        	Log.e(TAG,"Posted successfully on your wall callback");	
			        }
			}
		};
		private void publishStory() {		
		    // Without a session nothing happens. A closed session starts a login through the
		    // button, whose callback uploads; an open one lacking publish_actions asks for it
		    // while allowedPublish stays true, so onSessionStateChange calls here again; an open
		    // one holding it uploads at once.
		    Session session = Session.getActiveSession();		    		 		 
		    if (session != null){
		    if(session.isOpened()){
		        List<String> permissions = session.getPermissions();
		        if (!isSubsetOf(PERMISSIONS, permissions)) {
		              pendingPublishReauthorization = true;
		              Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PERMISSIONS);
		              session.requestNewPublishPermissions(newPermissionsRequest);
		        }else{	        	
		            // Posted now, so no later session change posts it again.
		            allowedPublish=false;
	        	    Request photoRequest = Request.newUploadPhotoRequest(session, screenshot, callback);
					Bundle params = photoRequest.getParameters();
					params.putString("message", message.getText()+" \n\nName Game: http://app-download.example/");
					photoRequest.executeAsync();   
	            }
		    }else{
		    	authButton.performClick();
		    }
		   }
		}
		
		/**
		 * True only for an active session that is open.
		 */
		public boolean isLoggedIn() {
		    Session session = Session.getActiveSession();
		    
		    return (session != null && session.isOpened());
        }
		private void getData(Session session){

			// The friends list arrives in the callback, which hands it to a new thread because
			// every friend needs a picture read over the network and database writes.
			Request.executeMyFriendsRequestAsync(session, new Request.GraphUserListCallback() {
				@Override
				public void onCompleted(final List<GraphUser> users, Response response) {
					    Thread thread = new Thread(new Runnable(){
						@Override
						public void run() {
	           	    	  // The gate admits level 1, any multiple of limit2 such as 20 or 40, or a
	           	    	  // load the player asked for; at level 7 without a request nothing is
	           	    	  // fetched.
	           	    	  Statistics stat=databaseHelper.SelectStatisticsStatement();
	       	    	      int level=stat.getLevel();	 
	       	    		  if(level==1 || (level%limit2==0 )||load){
	       	    		  try {
	       	    			     count=0;   	 
			       	    		 // The loop stops once count reaches limit2. count is not raised
			       	    		 // by this loop but by the progress runnable posted on the UI
			       	    		 // thread for each processed friend.
			       	    		 for (int i = 0; i <users.size();i++) {    
		       	    					  if(count>=limit2){
		       	    						 break;
		       	    					 } 
		       	    				  	 Log.d("ALL", users.get(i).toString());
		       	    				 
			       	    				  GraphUser user = users.get(i);
			       	    				  Bitmap profPict=null;
			       	    				  Bitmap fbCover=null;
			       	    				  String gameName="";
			       	    				  String guessName="";
			       	    				  // Only letters and spaces are kept and the result is
			       	    				  // uppercased, so "abc defg-h" becomes "ABC DEFGH", then
			       	    				  // it is split on runs of whitespace.
			       	    				  String fullname=user.getName().replaceAll("[^a-zA-Z ]","").toUpperCase();	    				 
			         	    			  String[] names=fullname.split("\\s+");
			         	    			  int counter=0;
			         	    			  Boolean allowed=false;
			         	    		      Log.i(TAG,"User ID "+user.getId());
			         	    			  Log.i(TAG, "Firstname "+user.getName());
			       	    					
			       	    					
			       	                        // Friends go on only when isExistGame returns true for
			       	                        // the full name, the same check insertItem makes
			       	                        // before inserting.
			       	                        if(databaseHelper.isExistGame(" WHERE FULLNAME = '"+fullname+"'")){		  
			    	    		                  int index;
			    	    		                  // Up to 11 random picks, repeats allowed, look for a
			    	    		                  // word of 3 to 10 letters; if none is hit, allowed
			    	    		                  // stays false and the friend is not stored.
			    	    		                  do{
			    	    		                  
					    	                      Random r = new Random();
				    	    		              index= r.nextInt(names.length);
				    	    		              if((names[index].length()<=10)&&(names[index].length()>2)){
				    	    		              guessName=names[index];
				    	    		              allowed=true;
				    	    		              break;
						    	               }
				    	    		               counter=counter+1;
		    	    		                       }while(counter!=11);
		       	    					
		       	    					 // Each word is followed by a space, and the chosen word
		       	    					 // becomes one '?' per letter: "ABC DEFGH" with index 1
		       	    					 // gives "ABC ????? " and the guess word DEFGH.
		       	    					 for(int j=0;j<names.length;j++){
		       	    							    String insert=names[j];
		       	    								if(index==j){
		       	    									insert="";
		       	    									for(int k=0;k<names[j].length();k++){
		       	    									insert+="?";
		       	    									}
		       	    							 	}		       	    									
		       	    								gameName+=insert+" ";		
		       	    				       }
		       	                                    
		       	                           try{
		       	    	       	    				// The large profile picture is read over the
		       	    	       	    				// network, and a failure leaves profPict null; the
		       	    	       	    				// cover is always the bundled default image.
		       	    	       	    				URL image_value = new URL("http://graph.facebook.com/"+user.getId()+"/picture?type=large");
		       	    	       	    				profPict= BitmapFactory.decodeStream(image_value.openConnection().getInputStream());
		       	    	       	    				fbCover=BitmapFactory.decodeResource(getResources(),R.drawable.cover_default);
			                          } catch (IOException | NullPointerException e1) {  	 
			                          }
		       	           				// A friend whose picture couldn't be had is skipped.
		       	           				if(allowed && profPict!=null){
		       	    	       	    				GameData gd=new GameData();
		       	    	       	    				gd.setFullname(fullname);
		                                            gd.setGameName(gameName);
		       	    	       	    				gd.setGuessName(guessName);
		       	    	       	    				// Both images are stored as PNG bytes.
		       	    	       	    				gd.setProfilePic(getBitmapAsByteArray(profPict));
		       	    	       	    				gd.setFbCover(getBitmapAsByteArray(fbCover));		       	    	       	    				
		       	    	       	    				// insertItem repeats the isExistGame check; when it
		       	    	       	    				// does not insert, the stored lastLoaded is raised
		       	    	       	    				// by one.
		       	    	       	    				if(!insertItem(gd)){
		       	    	       	    					databaseHelper.updateLastLoaded(stat.getID(),stat.getLastLoaded()+1);
		       	    	       	    					limit++;
		       	    	       	    				}
		       	    	       	    				Log.i("INSERT ITEM",fullname+" - "+gameName+" - ");   		
		         	    			      }             
		
			                          // One progress step per friend who passed the name check, on
			                          // its own thread: the posted runnable shows the download
			                          // dialog if hidden, updates text and bar, then raises count,
			                          // and the thread then sleeps 300 ms.
			                          new Thread() {
			    			          @Override
			    						public void run(){
			    			          try{
			    			          runOnUiThread(new Runnable(){
			    						@Override
			    						public void run(){	
			    						if(DIALOG2!=null){
			    						if(!DIALOG2.isShowing()){
				    					  DIALOG2.show();
			    						}
			    						}
		    	    				      downlaodText.setText("DOWNLOADING "+count+" out of "+limit2+" FILES");
		    	    				      pbar.setProgress(count);
		    	    				      count++;
			    			              }
		    	    				   }); 
		    	    				    Thread.sleep(300);
		    	    				 } catch (InterruptedException e) { e.printStackTrace(); } }
		      	    				 }.start();
			       	    					
			       	                      }
		
		       	                      }
	       	    		   }catch (Exception e) {
	    						// Any exception ends the loop and is only logged; the closing
	    						// steps below still run.
	    						Log.i(TAG,"Error "+e.getMessage());
	    				}	     
			       	    		  // Closes the download dialog after the loop, whether or not any
			       	    		  // friend was stored or an error ended it, waiting first so the
			       	    		  // progress steps come before it.
			       	    		  new Thread() {
			   					  @Override
			   					  public void run(){
			   					  try{
			   					  Thread.sleep(300);
			   					  runOnUiThread(new Runnable(){
			   					  @Override
			   					  public void run(){	
			   					   DIALOG2.dismiss();
				 					  }
			   					   }); 
			   					  } catch (InterruptedException e) { e.printStackTrace(); } }
			   					  }.start();	
			       	   	  // load is cleared so the next fetch follows the level gate again.
			       	   	  load=false;
	       	    	
	       	    		  }
	                    
						}
				  });
					    thread.start();
	   }
	});
  }

  /**
   * Reads JSON from url through JSONParser, takes cover.source and returns it as a URL; a JSON or
   * URL error returns null.
   */
  public URL getFBCover(String url) {
  
	  try {
	  JSONParser jParser = new JSONParser();	  
	  String URL_Return = jParser.getJSONFromUrl(url).getJSONObject("cover").getString("source");
	  return new URL(URL_Return);
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i("FB COVER" ,"Error "+e.getMessage());
		} catch (MalformedURLException e) {
			Log.i("FB COVER" ,"Error "+e.getMessage());
		}
 
	return null;
	  
	}
	
	/**
	 * PNG is lossless, so the quality value 0 has no effect; the bytes are the form GameData
	 * stores.
	 */
	public static byte[] getBitmapAsByteArray(Bitmap bitmap) {
	    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    bitmap.compress(Bitmap.CompressFormat.PNG, 0, outputStream);
	    return outputStream.toByteArray();
	}
	
	/**
	 * Every callback is empty, so ad events in the download dialog change nothing on this screen.
	 */
	AdCallbackListener.MraidCallbackListener adlistener = new AdCallbackListener.MraidCallbackListener() {

		@Override
		public void onAdClickListener() {
		}

		@Override
		public void onAdLoadingListener() {
		}

		@Override
		public void onAdLoadedListener() {
		}

		@Override
		public void onAdExpandedListner() {
		}

		@Override
		public void onCloseListener() {
		}

		@Override
		public void onErrorListener(String errorCode) {
		}

		@Override
		public void noAdAvailableListener() {
		}

	};
	
    /**
     * Inserts only when isExistGame returns true for the full name, and reports whether it
     * inserted.
     */
    private boolean insertItem(GameData gd){
    	   if(databaseHelper.isExistGame(" WHERE FULLNAME = '"+gd.getFullname()+"'")){
	    	   databaseHelper.insertGameStatement(gd);
	    	   return true;
           }
       return false;
    }
	public String removeCentsSymbol(String str) {
	// Strips one trailing ¢, so "15¢" becomes "15"; an empty string or one without the sign is
	// returned as is. The board writes coins as "15 ¢", which leaves "15 " with its space.
	if (str.length() > 0 && str.charAt(str.length()-1)=='¢') {
		str = str.substring(0, str.length()-1);
	     }
	return str;
	}

}
