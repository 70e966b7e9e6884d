/*
 * Reconciles an old collection with a new one through a MergeStrategy. Matched pairs are updated,
 * unmatched new items are added, and unmatched old items are removed. A null list counts as empty,
 * so a null new list removes every old item.
 */
package by.alretia.android.common.merge;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Merge {

    public static <TOLD, TNEW> void merge(Collection<TOLD> oldList, Collection<TNEW> newList, MergeStrategy<TOLD, TNEW> mergeStrategy) {
        if (oldList == null) {
            oldList = Collections.emptySet();
        }

        if (newList == null) {
            newList = Collections.emptyList();
        }

        // Old items that no new item claims stay in this set and are removed last, after all
        // updates and adds; the set relies on TOLD's equals and hashCode.
        Set<TOLD> toRemove = new HashSet<TOLD>(oldList);

        for (TNEW newItem : newList) {
            TOLD oldItem = null;
            // A linear scan where the first match wins, so two new items matching one old item
            // both update it.
            for (TOLD item : oldList) {
                if (mergeStrategy.equalsById(item, newItem)) {
                    oldItem = item;
                    break;
                }
            }

            if (oldItem != null) {
                toRemove.remove(oldItem);
                mergeStrategy.update(oldItem, newItem);

            } else {
                mergeStrategy.add(newItem);

            }
        }

        for (TOLD old : toRemove) {
            mergeStrategy.remove(old);
        }
    }

}
