/*
 * State entered when a dragged item collides with a cell. It reads the collide index from a Sized
 * transition and reorders the host so the picked item sits at that index on the current page. An
 * item the host does not hold yet is inserted. One already on some page k is moved, after first
 * pushing the current page's last item onward when that page is full. Afterwards dragIndex holds
 * the item's new slot and the host is redrawn; any exception is logged and dropped.
 */
package com.brasatix.launcher.workspace;

import com.brasatix.launcher.AnalyticsReporter;
import com.brasatix.launcher.statemachine.HierarchicalState;
import com.brasatix.launcher.statemachine.TaggedEntry;
import com.brasatix.launcher.statemachine.Transition;
import com.brasatix.launcher.util.Logger;
import com.brasatix.launcher.core.model.Element;
import com.brasatix.launcher.core.model.Page;

public final class TranspositionState extends HierarchicalState
{
  private PickedUpState pickedUp;

  public TranspositionState(PickedUpState paramPickedUpState, HierarchicalState paramHierarchicalState, String paramString)
  {
    super(paramHierarchicalState, paramString);
    pickedUp = paramPickedUpState;
  }

  private boolean transposeToIndex(int paramInt)
  {
    // A full current page takes nothing. Tag 16, which PickedUpState's tagged transition listens
    // for, is posted to the host's state machine, and the caller skips updating dragIndex.
    if (pickedUp.owner.host.handleFullPage(pickedUp.owner.host.currentPage))
    {
      pickedUp.owner.host.stateMachine.dispatch(new TaggedEntry(pickedUp.owner.host, 16));
      return false;
    }
    pickedUp.owner.host.insertItemAt(pickedUp.owner.host.currentPage, paramInt, pickedUp.pickedItem);
    // When the listener is a DualViewDispatcher, onItemPlaced removes the item from whichever of
    // workspace and toolbar is not this host.
    if (pickedUp.owner.host.dropListener != null)
    	pickedUp.owner.host.dropListener.onItemPlaced(pickedUp.owner.host, pickedUp.pickedItem);
    Logger.println(3, "IPhoneStateTransposition", pickedUp.owner.host + "add item to " + this + " item is " + pickedUp.pickedItem);
    Logger.println(3, "IPhoneStateTransposition", "add item view is " + pickedUp.owner.host.getView(pickedUp.pickedItem));
    // The inserted item's view is hidden, like the view PickedUpState hides when the drag starts.
    pickedUp.owner.host.getView(pickedUp.pickedItem).setVisibility(4);
    return true;
  }

  @Override
  protected final void onEnter(Transition paramTransition)
  {
	  if ((paramTransition instanceof Sized))
	  {
		  Sized localSized = (Sized)paramTransition;
		  int collideIndex = localSized.size();
		  if (collideIndex != -1)
		  {
			  try
			  {
				  int k = pickedUp.owner.host.rowIndexOf(pickedUp.pickedItem);
				  // If the item is on no page and not on the current one, the host does not hold
				  // it, so it is inserted rather than moved.
				  if ((k == -1) && (pickedUp.owner.host.positionInRow(pickedUp.pickedItem, pickedUp.owner.host.currentPage) == -1))
				  {
					  boolean bool;
					  // An index past the row's end becomes an append: with 3 items and
					  // collideIndex 5, the item is inserted at 3.
					  if (localSized.size() < pickedUp.owner.host.getRow(pickedUp.owner.host.currentPage).count())
					  {
						  bool = transposeToIndex(collideIndex);
					  }
					  else
					  {
						  bool = transposeToIndex(pickedUp.owner.host.getRow(pickedUp.owner.host.currentPage).count());
					  }
					  if (bool)
					  {
						  pickedUp.owner.host.dragIndex = pickedUp.owner.host.positionInRow(pickedUp.pickedItem, pickedUp.owner.host.currentPage);
						  pickedUp.owner.host.invalidate();
					  }
				  }
				  else
				  {
					  Page localPage = pickedUp.owner.host.getRow(pickedUp.owner.host.currentPage);
					  // a full target page pushes its last item onto the next page
					  if ((localPage.isFull()) && (pickedUp.owner.host.currentPage != k))
					  {
						  Element localBaseItem = localPage.get(localPage.count() - 1);
						  pickedUp.owner.host.removeItem(localPage, localBaseItem);
						  GLSquaredView.insertAndShift(pickedUp.owner.host, localBaseItem, pickedUp.owner.host.currentPage + 1);
						  // The shift can carry the picked item from page k onto page k + 1; in
						  // that case k follows it and the view's listeners are cleared. If the
						  // item is on neither page, a RuntimeException is thrown, which the catch
						  // below logs.
						  if (pickedUp.owner.host.positionInRow(pickedUp.pickedItem, k) == -1)
						  {
							  if ((k + 1 < pickedUp.owner.host.getRowCount()) && (pickedUp.owner.host.positionInRow(pickedUp.pickedItem, k + 1) != -1))
							  {
								  k++;
								  pickedUp.owner.host.getView(pickedUp.pickedItem).clearListeners();
							  }
							  else
							  {
								  throw new RuntimeException("collideIndex = " + collideIndex + "pageIndex = " + k + "index = " + pickedUp.owner.host.positionInRow(pickedUp.pickedItem, k) + " mCurrentPage = " + pickedUp.owner.host.currentPage + " error!!!");
							  }

						  }

					  }

					  // An index inside the row moves the item there. Past the row's end, an item
					  // already on this page goes to the last slot, count - 1, and one from
					  // another page goes to count. For example, with 4 items, an item at slot 1
					  // and index 6 gives moveItem(page, 1, page, 3).
					  if (localSized.size() < pickedUp.owner.host.getRow(pickedUp.owner.host.currentPage).count())
					  {
						  pickedUp.owner.host.moveItem(k, pickedUp.owner.host.positionInRow(pickedUp.pickedItem, k), pickedUp.owner.host.currentPage, collideIndex);
					  }
					  else if (k == pickedUp.owner.host.currentPage)
					  {
						  pickedUp.owner.host.moveItem(pickedUp.owner.host.currentPage, pickedUp.owner.host.positionInRow(pickedUp.pickedItem, pickedUp.owner.host.currentPage), pickedUp.owner.host.currentPage, pickedUp.owner.host.getRow(pickedUp.owner.host.currentPage).count() - 1);
					  }
					  else
					  {
						  pickedUp.owner.host.moveItem(k, pickedUp.owner.host.positionInRow(pickedUp.pickedItem, k), pickedUp.owner.host.currentPage, pickedUp.owner.host.getRow(pickedUp.owner.host.currentPage).count());
					  }
					  // dragIndex keeps the item's final position on the current page.
					  pickedUp.owner.host.dragIndex = pickedUp.owner.host.positionInRow(pickedUp.pickedItem, pickedUp.owner.host.currentPage);
					  pickedUp.owner.host.invalidate();
				  }
			  }
			  catch (Exception localException)
			  {
				  // The reorder can stop partway. Nothing is rolled back; only the message is
				  // reported.
				  AnalyticsReporter.logErrorMessage("Transposition", "error " + localException);
			  }
		  }
		  else
		  {
			  // A collide index of -1 is reported, and the host is left as it was.
			  AnalyticsReporter.logErrorMessage("IPhoneStateTransposition:onEnter", "error collide index = " + collideIndex);
		  }
	  }

	Logger.println(3, "IPhoneStateTransposition", this + ".onEnter(" + paramTransition + ")");
  }

  @Override
  protected final void onLeave(Transition paramTransition)
  {
    Logger.println(3, "IPhoneStateTransposition", this + ".onLeave(" + paramTransition + ")");
  }
}
