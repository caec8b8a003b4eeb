package cn.uc.gamesdk.info;

/** Stand-in for the UC game SDK's payment. */
public class PaymentInfo {
	public String customInfo, roleId, roleName;
	public int serverId;
	public float amount;

	public void setCustomInfo(String s) {
		customInfo = s;
	}

	public void setServerId(int n) {
		serverId = n;
	}

	public void setAmount(float f) {
		amount = f;
	}

	public void setRoleId(String s) {
		roleId = s;
	}

	public void setRoleName(String s) {
		roleName = s;
	}
}
