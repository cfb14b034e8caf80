package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

import android.content.DialogInterface;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.CSSConstants;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.DBProfileHandler;
import com.DB.android.WWDBViewerPlus.WDBVPlusLib.FormulaHandler;
import java.util.Vector;

public class FormScreen extends TabActivityCompat implements GridActionListener,DialogInterface.OnDismissListener,ValueChangeListener,SubFormListener,ActionListener,CSSConstants,ComboBoxActionListener,BarcodeScanListener,SearchTextListener,GlobalActionListener{
	
	String profileName;
	
	FormTextBox[] Vector4TextBox;
	FormCheckBox[] Vector4CheckBox;
	FormComboBox[] Vector4ComboBox;
	FormLabel[]    Vector4Label;
	FormButton[]   Vector4Button;
	FormRadioButton[] Vector4RadioButton;
	SubForm[] Vector4SubForm;
	FormWebView[] Vector4WebView;
	FormListBox[] Vector4ListBox;
	FormFormula[] Vector4Formula;
	
	private String[] columnNames;
	private short[] columnDataType;
	
	private String[] JumpColumnName;
	private String[] JumpOperator;
	private String[] JumpJoinOperator;
	private String[] JumpValue;	
	
	private String FormMode;
	private int destination;
	public static byte Mode=1;
	
	public Vector<String> ColumnNamesVector;
	private String[] recordValues;
		
	
	public String[] FormulaColumnNames;
	
	boolean FieldBeginsWith;
	
	
	// Expands NUM/aggregate functions, $column references and [controlID] references into values;
	// returns "abc123def456" when the formula cannot be built.
	private String ConstructFormula(String formulaText,boolean Silent) {	
		
		String Formula=formulaText;
		Formula=Formula.toUpperCase();
		try{
			
			int size=columnNames.length;
			while(Formula.indexOf("NUM(")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("NUM("));
				Formula=Formula.substring(pre.length()+3,Formula.length());
				int Counter=0;
				String temp="";
				while(Formula.length()>0) {
					char c=Formula.charAt(0);
					Formula=Formula.substring(1);
					temp=temp+c;
					if(c=='(')
						Counter++;
					else if(c==')')
						Counter--;
					if(Counter==0)
						break;
				}
				temp=temp.substring(1,temp.length()-1);
				Formula=pre+temp+Formula;
			}
			
			while(Formula.indexOf("AVG(")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("AVG("));				
				Formula=Formula.substring(pre.length()+3,Formula.length());
				int Counter=0;
				String subFormula="AVG";
				while(Formula.length()>0) {
					char c=Formula.charAt(0);
					Formula=Formula.substring(1);
					subFormula=subFormula+c;
					if(c=='(')
						Counter++;
					else if(c==')')
						Counter--;
					if(Counter==0)
						break;
				}
				int ct=4;
				while(subFormula.contains("$")&&ct!=FormulaColumnNames.length){
					if(subFormula.contains("$"+FormulaColumnNames[ct].toUpperCase())){
						subFormula=subFormula.replace("$"+FormulaColumnNames[ct].toUpperCase(), "["+FormulaColumnNames[ct]+"]");
					}
					ct++;
				}
				String Query="Select "+subFormula+" as result from ["+profileName+"]"+getConditionalQuery();
				Double result=DBProfileHandler.ExecuteAggregateQuery(Query, destination);				
				Formula=pre+result+Formula;
			}
			
			while(Formula.indexOf("COUNT(")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("COUNT("));
				Formula=Formula.substring(pre.length()+5,Formula.length());
				int Counter=0;
				String subFormula="COUNT";
				while(Formula.length()>0) {
					char c=Formula.charAt(0);
					Formula=Formula.substring(1);
					subFormula=subFormula+c;
					if(c=='(')
						Counter++;
					else if(c==')')
						Counter--;
					if(Counter==0)
						break;
				}
				int ct=4;
				while(subFormula.contains("$")&&ct!=FormulaColumnNames.length){
					if(subFormula.contains("$"+FormulaColumnNames[ct].toUpperCase())){
						subFormula=subFormula.replace("$"+FormulaColumnNames[ct].toUpperCase(), "["+FormulaColumnNames[ct]+"]");
					}
					ct++;
				}
				String Query="Select "+subFormula+" as result from ["+profileName+"]"+getConditionalQuery();
				Double result=DBProfileHandler.ExecuteAggregateQuery(Query, destination);					
				Formula=pre+result+Formula;
			}
			while(Formula.indexOf("SQLMAX(")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("SQLMAX("));
				Formula=Formula.substring(pre.length()+6,Formula.length());
				int Counter=0;
				String subFormula="MAX";
				while(Formula.length()>0) {
					char c=Formula.charAt(0);
					Formula=Formula.substring(1);
					subFormula=subFormula+c;
					if(c=='(')
						Counter++;
					else if(c==')')
						Counter--;
					if(Counter==0)
						break;
				}
				int ct=4;
				while(subFormula.contains("$")&&ct!=FormulaColumnNames.length){
					if(subFormula.contains("$"+FormulaColumnNames[ct].toUpperCase())){
						subFormula=subFormula.replace("$"+FormulaColumnNames[ct].toUpperCase(), "["+FormulaColumnNames[ct]+"]");
					}
					ct++;
				}
				String Query="Select "+subFormula+" as result from ["+profileName+"]"+getConditionalQuery();
				Double result=DBProfileHandler.ExecuteAggregateQuery(Query, destination);					
				Formula=pre+result+Formula;
			}
			while(Formula.indexOf("SQLMIN(")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("SQLMIN("));
				Formula=Formula.substring(pre.length()+6,Formula.length());
				int Counter=0;
				String subFormula="MIN";
				while(Formula.length()>0) {
					char c=Formula.charAt(0);
					Formula=Formula.substring(1);
					subFormula=subFormula+c;
					if(c=='(')
						Counter++;
					else if(c==')')
						Counter--;
					if(Counter==0)
						break;
				}
				int ct=4;
				while(subFormula.contains("$")&&ct!=FormulaColumnNames.length){
					if(subFormula.contains("$"+FormulaColumnNames[ct].toUpperCase())){
						subFormula=subFormula.replace("$"+FormulaColumnNames[ct].toUpperCase(), "["+FormulaColumnNames[ct]+"]");
					}
					ct++;
				}
				String Query="Select "+subFormula+" as result from ["+profileName+"]"+getConditionalQuery();
				Double result=DBProfileHandler.ExecuteAggregateQuery(Query, destination);					
				Formula=pre+result+Formula;
			}
			
			while(Formula.indexOf("SUM(")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("SUM("));
				Formula=Formula.substring(pre.length()+3,Formula.length());
				int Counter=0;
				String subFormula="SUM";
				while(Formula.length()>0) {
					char c=Formula.charAt(0);
					Formula=Formula.substring(1);
					subFormula=subFormula+c;
					if(c=='(')
						Counter++;
					else if(c==')')
						Counter--;
					if(Counter==0)
						break;
				}
				int ct=4;
				while(subFormula.contains("$")&&ct!=FormulaColumnNames.length){
					if(subFormula.contains("$"+FormulaColumnNames[ct].toUpperCase())){
						subFormula=subFormula.replace("$"+FormulaColumnNames[ct].toUpperCase(), "["+FormulaColumnNames[ct]+"]");
					}
					ct++;
				}
				String Query="Select "+subFormula+" as result from ["+profileName+"]"+getConditionalQuery();
				Double result=DBProfileHandler.ExecuteAggregateQuery(Query, destination);					
				Formula=pre+result+Formula;				
			}			
			
			if(Mode==1){
				for(int i=4;i<size;i++) {
					String DataColumn=FormulaColumnNames[i].toUpperCase();
					DataColumn="$"+DataColumn;
					while(Formula.indexOf(DataColumn)!=-1) {
						String tempData=recordValues[ColumnNamesVector.indexOf(FormulaColumnNames[i])].trim();
						if(tempData.length()==0)
							tempData="0";
						if(tempData.equals("-"))
							tempData="0";
						double columnValue=Double.parseDouble(tempData);
						Formula=Formula.replace(DataColumn, columnValue+"");
					}
				}
			}else{
				for(int i=4;i<size;i++) {
					String DataColumn=FormulaColumnNames[i].toUpperCase();
					DataColumn="$"+DataColumn;
					while(Formula.indexOf(DataColumn)!=-1) {
						String tempData=getColumnDataForFormula(FormulaColumnNames[i]);
						if(tempData.length()==0)
							tempData="0";
						double columnValue=Double.parseDouble(tempData);
						Formula=Formula.replace(DataColumn, columnValue+"");
					}
				}								
			}
			
			while(Formula.indexOf("[")!=-1) {
				String pre=Formula.substring(0,Formula.indexOf("["));
				Formula=Formula.substring(pre.length(),Formula.length());
				String controlID=Formula.substring(1,Formula.indexOf("]"));
				String post=Formula.substring(controlID.length()+2,Formula.length());
				String valueFromControlID=getValueFromControlID(controlID);
				double controlValue=0.0;
				try {
					controlValue=Double.parseDouble(valueFromControlID);
				}catch(Exception e) {
				}
				Formula=pre+controlValue+post;
			}
			
		}
		catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<FrmScrPS:ConstructFormula><"+formulaText+">"+e);			
			if (Silent) {
				Formula = "abc123def456";
			} else {
				Formula ="abc123def456";
			}
		}
		return Formula;
	}
	
	private String getConditionalQuery() {
		String query="";
		try{
			if(FormMode.equalsIgnoreCase("Normal")) {
				query="";
			}else if(FormMode.equalsIgnoreCase("Searched")) {
				query=" where ";
				if(FieldBeginsWith){
					for(int i=0; i< JumpColumnName.length ; i++ ) {
						query=query+ " ["+ JumpColumnName[i]+"] like '"+ String.valueOf(JumpValue[i]).replace("'", "''")+"%'";
						if(i<JumpColumnName.length-1)
							query=query+" OR ";
					}					
				}else{
					for(int i=0; i< JumpColumnName.length ; i++ ) {
						query=query+ " ["+ JumpColumnName[i]+"] like '%"+ String.valueOf(JumpValue[i]).replace("'", "''")+"%'";
						if(i<JumpColumnName.length-1)
							query=query+" OR ";
					}
				}
			}else if(FormMode.equalsIgnoreCase("Jumped")) {
				query=" where ";
				for(int i=0; i< JumpColumnName.length ; i++ ) {
					if(i>0){
						query=query+" "+JumpJoinOperator[i]+" ";
					}
					query=query+" ["+ JumpColumnName[i]+"] "+JumpOperator[i]+"'"+String.valueOf(JumpValue[i]).replace("'", "''")+"' ";
				}
			}
		}	
	    catch(Exception e) {
	    	query="";

	    }
		return query;
	}
	
	public String getValueFromControlID(String controlID) {
		try{
			boolean isNumeric=false;
			
			if(controlID.indexOf(".")>=0) {
				String subformID=controlID.substring(0, controlID.indexOf("."));
				String subControlID=controlID.substring(controlID.indexOf(".")+1,controlID.length());			
				if(Vector4SubForm!=null) {
					for(int i=0;i<Vector4SubForm.length;i++) {
						if(Vector4SubForm[i].Info.ControlID.equalsIgnoreCase(subformID))
							return Vector4SubForm[i].getValueFromControlID(subControlID,isNumeric);
					}
				}
			}
			
			if(Vector4Label!=null){
				for(int i=0;i<Vector4Label.length;i++) {
					if(Vector4Label[i].Info.ControlID.equalsIgnoreCase(controlID))
						return Vector4Label[i].getText().toString();
				}	
			}
			
			if(Vector4TextBox!=null){
				for(int i=0;i<Vector4TextBox.length;i++) {
					if(Vector4TextBox[i].Info.ControlID.equalsIgnoreCase(controlID))
					{
						try{
							return ConvertToNormal(Vector4TextBox[i]);
						}catch(Exception e){
							
						}	
					}
				}
			}	
			
			if(Vector4WebView!=null){
				for(int i=0;i<Vector4WebView.length;i++) {
					if(Vector4WebView[i].Info.ControlID.equalsIgnoreCase(controlID)){
						try{
							switch(columnDataType[Vector4WebView[i].Info.Index]){
							default:
								break;
							}
						}catch(Exception e){}
						return Vector4WebView[i].getText().toString();						
						
					}
				}
			}
						
			if(Vector4ListBox!=null){
				for(int i=0;i<Vector4ListBox.length;i++) {
					if(Vector4ListBox[i].Info.ControlID.equalsIgnoreCase(controlID)){
						return Vector4ListBox[i].getText();
					}
				}
			}			
			
			if(Vector4CheckBox!=null){
				for(int i=0;i<Vector4CheckBox.length;i++) {
					if(Vector4CheckBox[i].Info.ControlID.equalsIgnoreCase(controlID)) {
						try{
							switch(columnDataType[Vector4CheckBox[i].Info.Index]){
							default:
								break;
							}
						}catch(Exception e){}
						
						return Vector4CheckBox[i].isChecked()?Vector4CheckBox[i].Info.CheckedValue:Vector4CheckBox[i].Info.UncheckedValue;
					}
				}
			}
						
			if(Vector4ComboBox!=null){
				for(int i=0;i<Vector4ComboBox.length;i++) {
					if(Vector4ComboBox[i].Info.ControlID.equalsIgnoreCase(controlID)){
						try{
							return ConvertToNormal(Vector4ComboBox[i]);
						}catch(Exception e){}
					}
				}
			}
			
			if(Vector4RadioButton!=null) {
				for(int i=0;i<Vector4RadioButton.length;i++) {
					if(Vector4RadioButton[i].Info.ControlID.equalsIgnoreCase(controlID)) {
						try{
							switch(columnDataType[Vector4RadioButton[i].Info.Index]){
							default:
								break;
							}
						}catch(Exception e){}
						
						return Vector4RadioButton[i].isChecked()?Vector4RadioButton[i].getText().toString():"0";						
					}		
				}
			}
			
			if(Vector4Formula!=null) {
				for(int i=0;i<Vector4Formula.length;i++) {
					try{
						switch(columnDataType[Vector4Formula[i].Info.Index]){
						default:
							break;
						}
					}catch(Exception e){}
					if(Vector4Formula[i].Info.ControlID.equalsIgnoreCase(controlID))
						return Vector4Formula[i].getText().toString();
				}
			}
		
		}
		catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<FormS.CAC>"+e.toString());
		}
		return "0";
	}
	
	public void setValueChangeListenerToControls() {
		try{
			String formula;
					
			int size=Vector4Formula.length;
			for(int k=0;k<size;k++) {
				FormFormula tempFormulaField=Vector4Formula[k];
				formula=tempFormulaField.getFormula();	
				
				if(Vector4TextBox!=null) {
					for(int i=0;i<Vector4TextBox.length;i++) {					
						if(Vector4TextBox[i].Info.Index>=0) {
							String columnName= columnNames[Vector4TextBox[i].Info.Index];
							if(Vector4TextBox[i].Info.DataColumn.equals(columnName)) {
								Vector4TextBox[i].setValueChangeListener(this);
							}
						}
					}
				}			
				
				if(Vector4CheckBox!=null) {				
					for(int i=0;i<Vector4CheckBox.length;i++) {
						if(Vector4CheckBox[i].Info.Index>=0) {
							String columnName= columnNames[Vector4CheckBox[i].Info.Index];
							if(Vector4CheckBox[i].getDataColumn().equals(columnName)) {
								Vector4CheckBox[i].setValueChangeListener(this);
							}
						}
					}
				}
				
				if(Vector4ComboBox!=null) {				
					for(int i=0;i<Vector4ComboBox.length;i++) {
						if(Vector4ComboBox[i].Info.Index>=0) {
							String columnName= columnNames[Vector4ComboBox[i].Info.Index];							
							if(Vector4ComboBox[i].Info.DataColumn.equals(columnName)) {								
								Vector4ComboBox[i].setValueChangeListener(this);
							}
						}
					}
				}
				
				if(Vector4RadioButton!=null) {
					for(int i=0;i<Vector4RadioButton.length;i++) {
						if(Vector4RadioButton[i].Info.Index>=0) {
							String columnName= columnNames[Vector4RadioButton[i].Info.Index];
							if(Vector4RadioButton[i].Info.DataColumn.equals(columnName)) {
								Vector4RadioButton[i].setValueChangeListener(this);
							}	
						}
					}
				}
				
				if(Vector4Formula!=null) {
					for(int i=0;i<Vector4Formula.length;i++) {
						if(Vector4Formula[i].isValueChangeListenerAttached())
							continue;
						if(formula.contains("["+Vector4Formula[i].Info.ControlID+"]")){
							Vector4Formula[i].setValueChangeListener(this);
						}else if(Vector4Formula[i].isDataColumn()){
							if(Vector4Formula[i].Info.Index>=0) {
								String columnName= columnNames[Vector4Formula[i].Info.Index];
								if(Vector4Formula[i].getDataColumn().equals(columnName)) {
									Vector4Formula[i].setValueChangeListener(this);
								}	
							}
						}						
					}
				}								
			}	
			
		}catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<FormS.SVCLTAC>"+e.toString());
		}
		
		
	}
	
	public void DisableButtonsOtherThan(Vector<String> btnaction) {
		try{			
			for(int i=0;i<Vector4Button.length;i++) {
				FormButton temp=Vector4Button[i];
				if(btnaction.contains(temp.getAction())){
					temp.setEnabled(true);
				}else {
					temp.setEnabled(false);
				}
			}
			
		}catch(Exception e) {
			logHandler.getInstance().appendLogEntry("<FormS.DBOT>"+e.toString());
		}
	}
	
	double evaluateFormula(FormFormula temp,boolean Silent) {
		double ans=0;			
		String formula=ConstructFormula(temp.getFormula(),Silent);		
		if(formula.equals("abc123def456")) {
			if(!Silent)
				temp.setText("0");
		}
		else{
			System.out.println(formula);
			int retVal=FormulaHandler.getInstance().parse(formula);
			if(retVal==0) {
				ans=FormulaHandler.getInstance().getAnswer();
				temp.setText(ans+"");				
			}else {
				temp.setText("0");
			}	
		}
		return ans;
	}
}
