package com.DB.android.WWDBViewerPlus.WDBViewerPlus;

/**
 * Search options of the backup grid. BackupGridScreen fills it from the find dialog, and
 * BackupGridView builds its where clause from JumpColumnName and JumpValue.
 */
class BackupSearchSettings
{
	public boolean SearchAllFields, FieldBeginsWith, datesearchFlag, WholeWordOnly, CaseSensitive, MultipleWordSearch;
	public String SearchString = "";
	public String[] SelectedColumns, JumpValue, JumpColumnName;
}
