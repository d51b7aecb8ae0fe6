package tiny.lib.views.recycler;

import android.util.SparseBooleanArray;

/**
 * The checked positions of a list, by choice mode: none, one at a time, or many. The callers name
 * the mode three ways (SelectionMode, ChoiceMode, SingleSelection): they are one enum, ChoiceMode,
 * seen through the two interfaces it implements.
 */
public class ItemSelectionSupport {
	public interface SelectionMode {
		ChoiceMode NONE = ChoiceMode.NONE;
		ChoiceMode SINGLE = ChoiceMode.SINGLE;
		ChoiceMode MULTIPLE = ChoiceMode.MULTIPLE;
	}

	public interface SingleSelection extends SelectionMode {
	}

	public enum ChoiceMode implements SingleSelection {
		NONE, SINGLE, MULTIPLE
	}

	private SelectionMode choiceMode = ChoiceMode.NONE;
	private final SparseBooleanArray checkedStates = new SparseBooleanArray();

	public SelectionMode getChoiceMode() {
		return choiceMode;
	}

	/** Changing the mode clears the checked positions. */
	public void setChoiceMode(SelectionMode choiceMode) {
		if (this.choiceMode != choiceMode) {
			this.choiceMode = choiceMode;
			clearChoices();
		}
	}

	public boolean isItemChecked(int position) {
		return checkedStates.get(position);
	}

	/** Does nothing in mode NONE; in mode SINGLE checking a position unchecks the others. */
	public void setItemChecked(int position, boolean checked) {
		if (choiceMode == ChoiceMode.NONE) {
			return;
		}
		if (checked && choiceMode == ChoiceMode.SINGLE) {
			checkedStates.clear();
		}
		if (checked) {
			checkedStates.put(position, true);
		} else {
			checkedStates.delete(position);
		}
	}

	/** The checked positions, each mapped to true. */
	public SparseBooleanArray getCheckedStates() {
		return checkedStates;
	}

	public int getCheckedItemCount() {
		return checkedStates.size();
	}

	public void clearChoices() {
		checkedStates.clear();
	}
}
