/*
 * Callbacks that Merge.merge uses to match, update, add and remove items.
 */
package by.alretia.android.common.merge;

public interface MergeStrategy<TOLD, TNEW> {

    boolean equalsById(TOLD oldItem, TNEW newItem);

    void update(TOLD oldItem, TNEW newItem);

    void add(TNEW newItem);

    void remove(TOLD oldItem);

}
