/*
 * Scores a password against a username as 0 risk, 1 weak, 2 medium or 3 high. vertiation runs the
 * checks in that order and returns the first level whose check fires, so any password past all of
 * them counts as high.
 */
package com.lordetor.account.model;

/**
 * 密码强度检测
 */
public class VeritationPanel {
	/**
	 * Exact, case-sensitive blacklist: a password equal to an entry is risky, but one merely
	 * containing an entry is not.
	 */
	private static final String[] PWD_BOOK = { "admin@123", "P@ssw0rd", "1qazxsw2",
			"Password123", "qwe123!@#", "admin123", "q1w2e3r4", "Huawei@123",
			"12345qwert!@#$%", "1qaz#EDC5tgb", "root123!@#", "abcd123456",
			"root@123", "123qwe!@#", "123qweasd", "welcome@123", "1q2w3e4r",
			"system123", "!@#$qwerASDF", "4rfv$RFV", "cyidc!@#",
			"huawei@123", "1qaz2wsx", "Admin@123",
			"Administrator", "Admin321", "Linux123", "root2012", "root@2012",
			"admin@2012", "root@root", "iptv1234", "iptv@123", "admin1234",
			"admin12345", "admin888", "admin@123456", "admin@321",
			"admin_!@#", "admin_!@#$", "admin_1234", "adminsec1234", "Abc123" };
	/**
	 * Whole-string match of one letter case with digits, e.g. "abcd1234" or "ABCD1234";
	 * single-class strings never get here because RISK catches them first.
	 */
	private static final String WEAK = "[A-Z\\d]{8,}|[a-z\\d]{8,}";  // weak
	/**
	 * One letter case or digits mixed with non-word characters, or both letter cases without
	 * digits, e.g. "abc!@#de" or "Abcdefgh".
	 */
	private static final String MID = "[a-z\\W]{8,}|[A-Z\\W]{8,}|[\\d\\W]{8,}|[a-zA-Z]{8,}|[A-Za-z]{8,}";  //mid

	// 风险密码  规则：长度小于8 或者等于用户名，或者用户名的反转，或者弱口令
	private static final String RISK = "\\D\\W+|\\d+|[A-Z]+|[a-z]+";

	/**
	 * 密码强度检测 弱口令按整个密码与弱口令表逐一比较
	 * 
	 * @param input
	 * @param username
	 * @return 0：风险 1：弱 2：中等 3：高
	 */
	public static int vertiation(String input, String username) {
		if (null == input || "".equals(input)) {
			return PasswordStrength.RISK.getVal();
		} else if (verRisk(input, username) != PasswordStrength.PASS) {
			// 风险
			return PasswordStrength.RISK.getVal();
		} else if (verWeak(input) != PasswordStrength.PASS) {
			// 弱
			return PasswordStrength.WEAK.getVal();
		} else if (verMid(input) != PasswordStrength.PASS) {
			// 中等
			return PasswordStrength.MID.getVal();
		} else if (verHigh(input) != PasswordStrength.PASS) {
			// 高
			return PasswordStrength.HEIGHT.getVal();
		} else {
			// 未满足四类字符时同样视为高
			return PasswordStrength.HEIGHT.getVal();
		}
	}

	/**
	 * 风险密码检测
	 *
	 * @param input
	 * @param userNmae
	 * @return
	 */
	private static PasswordStrength verRisk(String input,String userNmae){
		// username must be non-null, since it is reversed with StringBuilder. The RISK pattern
		// covers strings that are all digits, all one letter case, or one non-digit followed only
		// by non-word characters, so "12345678" and "password" are risky.
		if (input.length() < 8) {
			// 输入密码有长度要求，不小于8
			return PasswordStrength.RISK;
		} else if (input.equals(userNmae)) {
			// 密码不能等于用户名
			return PasswordStrength.RISK;
		} else if (new StringBuilder(userNmae).reverse().toString().equals(input)) {
			//密码不能是用户名的反转
			return PasswordStrength.RISK;
		} else if (input.matches(RISK)) {
			// 纯数字，纯大写字母，纯小写字母等
			return PasswordStrength.RISK;
		} else {
			for(String word : PWD_BOOK) {
				if (word.equals(input)) {
					return PasswordStrength.RISK;
				}
			}
		}
		return PasswordStrength.PASS;
	}

	/**
	 * 弱密码
	 * 
	 * @param input
	 * @return
	 */
	private static PasswordStrength verWeak(String input) {
		// vertiation calls this only after verRisk has rejected lengths under 8, so the throw
		// fires only on other calls.
		if(input.length() < 8) {
			throw new IllegalArgumentException("please input length >= 8");
		}
		if (input.matches(WEAK)) {
			return PasswordStrength.WEAK;
		} else {
			return PasswordStrength.PASS;
		}
	}

	/**
	 * 中等密码检测
	 * @param input
	 * @return
	 */
	private static PasswordStrength verMid(String input) {
		if(input.length() < 8) {
			throw new IllegalArgumentException("please input length >= 8");
		}
		if(input.matches(MID)) {
			return PasswordStrength.MID;
		} else {
			return PasswordStrength.PASS;
		}
	}

	/**
	 * 高级密码检测
	 * @param input
	 * @return
	 */
	private static PasswordStrength verHigh(String input) {
		if(input.length() < 8) {
			throw new IllegalArgumentException("please input length >= 8");
		}
		// Counts character classes; HEIGHT is returned only when a fourth class matches after
		// three others, so "Abcd123!" gives HEIGHT, while "Abcd1234" (three classes) returns PASS
		// and vertiation still scores it 3.
		String[] regex = {".*\\d{1,}.*", ".*[a-z]{1,}.*", ".*[A-Z]{1,}.*", ".*\\W{1,}.*"};
		int count = 0;
		for(int i = 0; i < regex.length; i++) {
			if(input.matches(regex[i])) {
				if(count >= 3) {
					return PasswordStrength.HEIGHT;
				}
				++count;
			}
		}
		return PasswordStrength.PASS;
	}
}
