package com.king.sysclearning.bean;

/**
 * A module with the catalogue position (stair and secondary index) it belongs to.
 */
public class ModularAssociated {
	private int stairIndex;
	private int secondaryIndex;
	private ModularInfor modularInfor;

	public ModularAssociated(int stairIndex, int secondaryIndex, ModularInfor modularInfor) {
		this.stairIndex = stairIndex;
		this.secondaryIndex = secondaryIndex;
		this.modularInfor = modularInfor;
	}

	public ModularInfor getModularInfor() {
		return modularInfor;
	}

	public int getStairIndex() {
		return stairIndex;
	}

	public int getSecondaryIndex() {
		return secondaryIndex;
	}
}
