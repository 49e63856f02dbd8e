/*
 * Runs one of three actions on a ProcessorSurfaceOwner chosen by kind: 0 attaches, 1 detaches, and
 * any other value closes the consumer if present and cancels the completer when no provider is
 * set.
 */
package app.camera.callbacks;

public final class ProcessorTask implements Runnable {
    public final int kind;
    public final ProcessorSurfaceOwner owner;

    public ProcessorTask(ProcessorSurfaceOwner surfaceOwner, int taskKind) {
        kind = taskKind;
        owner = surfaceOwner;
    }

    @Override
    public final void run() {
        int taskKind = this.kind;
        switch (taskKind) {
            case 0:
                this.owner.attach();
                break;
            case 1:
                this.owner.detach();
                break;
            default:
                ProcessorSurfaceOwner surfaceOwner = this.owner;
                SurfaceProcessorRequest consumer = surfaceOwner.consumer;
                // A null consumer is skipped; cancellation depends only on provider being null.
                if (consumer != null) {
                    consumer.requestClose();
                }

                if (surfaceOwner.provider == null) {
                    surfaceOwner.completer.setCancelled();
                }
        }

    }
}
