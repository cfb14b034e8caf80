/*
 * Plain serializable record for a logo: its ID, logo and file types, name, extension and absolute
 * path.
 */
package com.DB.android.WWDBViewerPlus.WDBVPlusLib;

import java.io.Serializable;

public class LogoInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public int LogoID;
	public short AppLogoType, LogoFileType;
	public String LogoName, LogoExtension, AbsoluteLogoPath;
}
