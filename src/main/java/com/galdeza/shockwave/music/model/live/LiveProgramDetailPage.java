package com.galdeza.shockwave.music.model.live;

import java.util.List;

/**
 * A live program (readLiveProgramById): the program fields of the interactive page plus its
 * schedule, one ProgramDetail per day.
 */
public class LiveProgramDetailPage extends ILiveProgramDetailPage {

	private static final long serialVersionUID = 1L;

	private List<ProgramDetail> programDetails;

	public List<ProgramDetail> getProgramDetails() {
		return programDetails;
	}
}
