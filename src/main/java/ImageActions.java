/**
 * Action group for image handling with seven actions, ids 0 to 6. The first four carry commands;
 * choose, close and cancel carry a null command.
 */
public final class ImageActions extends ActionGroup {
    public ImageActions(CommandHandler handler) {
        super(handler);
        
        add(0, Messages.getString("image-reload"), "image-reload");
        add(1, Messages.getString("image-append"), "image-append");
        add(2, Messages.getString("image-rename"), "image-rename");
        add(3, Messages.getString("image-delete"), "image-delete");
        add(4, Messages.getString("button-choose"), null);
        add(5, Messages.getString("button-close"), null);
        add(6, Messages.getString("button-cancel"), null);
    }
    
    /**
     * A constant, because ActionGroup's constructor calls this before the constructor below runs.
     */
    public final int count() {
        return 7;
    }
}
