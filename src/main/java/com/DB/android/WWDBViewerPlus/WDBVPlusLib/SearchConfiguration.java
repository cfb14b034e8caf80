/*
 * Serializable search options: match flags, the columns to search and the search string. The two
 * constructors start from different defaults, so which one builds an object decides whether an
 * unset search covers all fields.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;
import java.util.Vector;

public class SearchConfiguration implements Serializable{
	private static final long serialVersionUID = 1L;
	public boolean MultipleWord=false, DateSearch=false, WholeWord=false, FieldBeginWith=false, 
	CaseSensitive=false, SearchAllFields=false;
	public Vector<String> Columns= new Vector<String>();
	public String SearchString = "";
	/**
	 * The no-argument form differs from the field initialisers by turning SearchAllFields on, so a
	 * fresh configuration searches every field with an empty string.
	 */
	public SearchConfiguration() 
	{
		MultipleWord=false;
		DateSearch=false;
		WholeWord=false;
		FieldBeginWith=false;
		CaseSensitive=false;
		SearchAllFields= true;
	}
	public SearchConfiguration(SearchConfiguration obj) 
	{
		try {
		  MultipleWord=false;
		  DateSearch=false;
		  WholeWord=false;
		  FieldBeginWith=false;
		  CaseSensitive=false;
		  SearchAllFields= false;
		  Columns= new Vector<String>();
		  SearchString = "";
			// A null obj leaves every flag false, including SearchAllFields, unlike the
			// no-argument constructor.
			if (obj!= null) 
			{
				CaseSensitive=obj.CaseSensitive;
				FieldBeginWith= obj.FieldBeginWith;
				WholeWord= obj.WholeWord;
				DateSearch= obj.DateSearch;
				MultipleWord= obj.MultipleWord;
				SearchAllFields= obj.SearchAllFields;
				// Columns is assigned by reference, so this object and obj share one vector, and a
				// change made through either shows in both.
				Columns= obj.Columns;
				SearchString= obj.SearchString;
			}
		} catch (Exception e) {
		}
	}
}
