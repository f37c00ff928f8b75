/*
 * Holds one playable friend: the cleaned full name, the name with one part masked, the hidden
 * part, and PNG bytes for the profile picture and the cover. FullscreenActivity.getData fills it
 * through the setters and stores it through DBHelper.
 */
package com.bravalia.namegame;

public class GameData {
	/**
	 * Neither constructor sets ID, so it stays 0 unless setID is called.
	 */
	private int ID;
	private String fullname;
	private String gameName;
	private String guessName;
	/**
	 * The byte arrays are stored as given, with no copy.
	 */
	private byte[] profilePicture;
	private byte[] fbCover;

	public GameData(String fullname, String gameName, String guessName,
			byte[] profilePic, byte[] fbCover) {
		super();
		this.fullname = fullname;
		this.gameName = gameName;
		this.guessName = guessName;
		this.profilePicture = profilePic;
		this.fbCover = fbCover;
	}

	public GameData() {
		super();
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getGuessName() {
		return guessName;
	}

	public void setGuessName(String guessName) {
		this.guessName = guessName;
	}

	public byte[] getProfilePic() {
		return profilePicture;
	}

	public void setProfilePic(byte[] profilePic) {
		this.profilePicture = profilePic;
	}

	public byte[] getFbCover() {
		return fbCover;
	}

	public void setFbCover(byte[] fbCover) {
		this.fbCover = fbCover;
	}

}
