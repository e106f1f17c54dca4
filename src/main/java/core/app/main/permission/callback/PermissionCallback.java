package core.app.main.permission.callback;

import com.landatro.xxwadg.runtime.model.PermissionModel;

/**
 * What to ask for, what to say when it was refused for good, and where the answer goes.
 */
public abstract class PermissionCallback {

    public abstract PermissionModel[] getPermissions();

    /** The question of the "open settings" dialog shown after a permanent refusal. */
    public abstract String getMessage();

    /** Called exactly once per request: true when every permission is granted. */
    public abstract void onResult(boolean success);
}
