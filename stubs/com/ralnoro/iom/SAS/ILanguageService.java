/*
 * Stand-in for the code-running server's client API, which can't be had: submits code and
 * hands back its log and listing lines.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.GenericError;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

public interface ILanguageService
{
	void Submit(String code) throws GenericError;

	/** Hands over and removes up to count queued log lines, filling all three holders. */
	void FlushLogLines(int count, CarriageControlSeqHolder carriageControls,
		LineTypeSeqHolder lineTypes, StringSeqHolder lines) throws GenericError;

	/** Same as FlushLogLines, for the listing. */
	void FlushListLines(int count, CarriageControlSeqHolder carriageControls,
		LineTypeSeqHolder lineTypes, StringSeqHolder lines) throws GenericError;
}
