/*
 * Stand-in for the code-running server's client API, which can't be had: a workspace on
 * the server.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SASIOMDefs.GenericError;

public interface IWorkspace
{
	ILanguageService LanguageService();

	void Close() throws GenericError;
}
