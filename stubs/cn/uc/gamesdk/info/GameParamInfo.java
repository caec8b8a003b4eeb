package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK's game parameters. */
public class GameParamInfo {
	public int cpId, gameId, serverId;

	public void setCpId(int n) {
		cpId = n;
	}

	public void setGameId(int n) {
		gameId = n;
	}

	public void setServerId(int n) {
		serverId = n;
	}

	/**
	 * The switch is discarded here, not kept as UC's class keeps it.
	 */
	public void setFeatureSwitch(FeatureSwitch fs) {
	}
}
