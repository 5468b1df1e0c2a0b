package com.brasatix.launcher.workspace;

import com.brasatix.launcher.drag.DropCompleteListener;
import com.brasatix.launcher.statemachine.TaggedEntry;

/**
 * After a drop, dispatches tagged entry 19 carrying the picked item. shakingStates[1] must be a
 * PickedUpState, or the cast throws.
 */
final class SwitchListener implements DropCompleteListener {
    private GLSquaredView launcher;

    SwitchListener(GLSquaredView launcher) {
        this.launcher = launcher;
    }

    @Override
    public final void onDropComplete() {
        TaggedEntry event = new TaggedEntry(launcher,
                19);
        event.setData(((PickedUpState) launcher.shakingStates[1])
                .getPickedItem());
        launcher.stateMachine.dispatch(event);
    }
}
