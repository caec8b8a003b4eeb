package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK's feature switch. */
public class FeatureSwitch {
	/**
	 * Both flags are dropped here, unlike the UC class, which applies them.
	 */
	public FeatureSwitch(boolean payHistory, boolean logout) {
	}
}
