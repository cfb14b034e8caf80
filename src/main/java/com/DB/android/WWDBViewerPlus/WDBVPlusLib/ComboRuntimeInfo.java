/*
 * Serializable holder for one lookup condition; fields are public and may be filled directly.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;

public class ComboRuntimeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ConditionColumn ;
	public String ConditionOperator;
	public String ConditionValue;
	public int ConditionValueType;
	public String JoinOperator;
	public int FunctionNo;
	
	public ComboRuntimeInfo(){
		
	}
	/**
	 * Sets only value and type, leaving column, operators null and FunctionNo zero.
	 */
	public ComboRuntimeInfo(String ConditionValue,int ConditionValueType){
		this.ConditionValue=ConditionValue;
		this.ConditionValueType=ConditionValueType;
	}
	

}
