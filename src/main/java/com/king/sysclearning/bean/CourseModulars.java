package com.king.sysclearning.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The modules of one catalogue entry (course, stair and secondary id). Equality rests on the three
 * ids alone, so an entry built from the ids finds the stored one; the secondary id is null for a
 * unit without lessons.
 */
public class CourseModulars {
	private String bookId;
	private String stairId;
	private String secondaryId;
	private List<ModularInfor> modularInfors = new ArrayList<ModularInfor>();

	public CourseModulars(String bookId, String stairId, String secondaryId) {
		this.bookId = bookId;
		this.stairId = stairId;
		this.secondaryId = secondaryId;
	}

	public CourseModulars(String bookId, String stairId, String secondaryId, List<ModularInfor> modularInfors) {
		this(bookId, stairId, secondaryId);
		if (modularInfors != null) {
			this.modularInfors = modularInfors;
		}
	}

	public List<ModularInfor> getModularInfors() {
		return modularInfors;
	}

	/**
	 * Takes the server's list in its order. A module already held (same ModuleID) keeps its object,
	 * with its download state, files and page range, and only takes the catalogue identity from the
	 * server's copy; new modules are taken as they come.
	 */
	public void setModularInfors(List<ModularInfor> infors) {
		List<ModularInfor> merged = new ArrayList<ModularInfor>();
		for (ModularInfor infor : infors) {
			ModularInfor kept = null;
			for (ModularInfor old : modularInfors) {
				if (same(old.getModuleID(), infor.getModuleID())) {
					kept = old;
					break;
				}
			}
			if (kept != null) {
				kept.copy(infor);
				merged.add(kept);
			} else {
				merged.add(infor);
			}
		}
		modularInfors = merged;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CourseModulars)) {
			return false;
		}
		CourseModulars other = (CourseModulars) o;
		return same(bookId, other.bookId) && same(stairId, other.stairId) && same(secondaryId, other.secondaryId);
	}

	@Override
	public int hashCode() {
		return (bookId + "/" + stairId + "/" + secondaryId).hashCode();
	}
}
