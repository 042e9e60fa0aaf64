/*
 * Carries one parsed episode list: each SetInfoList map holds the two strings of one entry under
 * "str_set1" and "str_set2". Parse_SetInfo fills only the list, so mSet_1 and mSet_2 change only
 * through their setters.
 */
package cn.gc.util;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 集数列表 
 * */
public class SetInfo 
{
	/*
	 * set_1;集名
	 * set_2;集数
	 * */

	public String mSet_1;
	public String mSet_2;
	public ArrayList<HashMap<String, Object>> SetInfoList = new ArrayList<HashMap<String, Object>>();		
	 
	// SetInfo_1
	public String getSet_1() 
	{
		return mSet_1;
	}
	public void setSet_1(String Set_1) 
	{
		this.mSet_1 = Set_1;
	}
	
	// SetInfo_2
	public String getSet_2() 
	{
		return mSet_2;
	}
	public void setSet_2(String Set_2) 
	{
		this.mSet_2 = Set_2;
	}
	
	@Override
	public String toString() 
	{
		StringBuilder sb = new StringBuilder();
		sb.append("SetInfoList [mSet_1=").append(mSet_1);
		sb.append("]");

		return sb.toString();
	}
}
