/*
 * Checks admin rights by asking ADSUserRole for a row with this user id and role name Admin; any
 * matching row gives true, none gives false.
 */
package com.calvodex.ads.fw.common.user;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.calvodex.ads.fw.common.util.CommonUtil;

/** Reads the server's users and their roles. */
public class UserHandler {
	public static boolean isAdmin(long userId) {
		Criteria criteria = new Criteria(Column.getColumn("ADSUserRole", "USER_ID"), userId, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn("ADSUserRole", "ROLE_NAME"), "Admin", QueryConstants.EQUAL));
		return CommonUtil.getPersistence().get("ADSUserRole", criteria).getRows().hasNext();
	}
}
