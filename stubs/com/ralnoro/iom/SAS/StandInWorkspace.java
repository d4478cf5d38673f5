/*
 * Stand-in for a workspace on the code-running server, which can't be had. It runs no code:
 * the log echoes the submitted lines, numbered across submissions, with a note of how many
 * were submitted, and the listing repeats them under a title per submission.
 */
package com.ralnoro.iom.SAS;

import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControl;
import com.ralnoro.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineType;
import com.ralnoro.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.ralnoro.iom.SASIOMDefs.StringSeqHolder;

import java.util.ArrayList;
import java.util.List;

public class StandInWorkspace implements IWorkspace, ILanguageService
{
	/** One queued output line. */
	private record Line(String text, LineType type, CarriageControl cc) {}

	private final List<Line> m_log = new ArrayList<>();
	private final List<Line> m_list = new ArrayList<>();
	/** Source lines and submissions so far. */
	private int m_nLines = 0;
	private int m_nSubmits = 0;
	private boolean m_bClosed = false;

	/** The workspace is its own language service. */
	public ILanguageService LanguageService()
	{
		return this;
	}

	public void Close()
	{
		m_bClosed = true;
	}

	public void Submit(String code)
	{
		String[] lines = code.lines().toArray(String[]::new);
		m_nSubmits++;
		m_list.add(new Line("Submission " + m_nSubmits, LineType.LineTypeTitle, CarriageControl.CarriageControlNewPage));
		for (String line : lines)
		{
			m_nLines++;
			m_log.add(new Line(m_nLines + "    " + line, LineType.LineTypeSource, CarriageControl.CarriageControlNormal));
			m_list.add(new Line(line, LineType.LineTypeNormal, CarriageControl.CarriageControlNormal));
		}
		m_log.add(new Line("NOTE: " + lines.length + " lines submitted.", LineType.LineTypeNote, CarriageControl.CarriageControlNormal));
	}

	public void FlushLogLines(int count, CarriageControlSeqHolder carriageControls,
		LineTypeSeqHolder lineTypes, StringSeqHolder lines)
	{
		flush(m_log, count, carriageControls, lineTypes, lines);
	}

	public void FlushListLines(int count, CarriageControlSeqHolder carriageControls,
		LineTypeSeqHolder lineTypes, StringSeqHolder lines)
	{
		flush(m_list, count, carriageControls, lineTypes, lines);
	}

	/** Moves up to count lines from the front of the queue into the holders. */
	private static void flush(List<Line> queue, int count, CarriageControlSeqHolder carriageControls,
		LineTypeSeqHolder lineTypes, StringSeqHolder lines)
	{
		List<Line> out = queue.subList(0, Math.min(count, queue.size()));
		carriageControls.value = new CarriageControl[out.size()];
		lineTypes.value = new LineType[out.size()];
		lines.value = new String[out.size()];
		for (int i = 0; i < out.size(); i++)
		{
			carriageControls.value[i] = out.get(i).cc();
			lineTypes.value[i] = out.get(i).type();
			lines.value[i] = out.get(i).text();
		}
		out.clear();
	}
}
