package cn.uc.gamesdk;

/** Stand-in for the UC game SDK's orientations. */
public enum UCOrientation {
	LANDSCAPE, PORTRAIT
}
