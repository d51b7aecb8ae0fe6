/*
 * A one-argument lambda that takes the ThemePreviewActivity and asks the user what to do when a
 * theme with the same remote id is already stored. ThemePreviewActivity.addTheme builds it with
 * its async context and the stored theme, then runs it through that context. Both saving buttons
 * write every preview shape and the background before calling update() on the preview theme. They
 * differ in whether the preview first takes over the stored theme's _id and name, and in which
 * result lambda they run afterwards. The negative button has no action attached.
 */
package fennevio.apps.ditalix.b.ui;

import android.content.DialogInterface;

import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.free.R;

import tiny.lib.android.extensions.AsyncContext;
import tiny.lib.android.extensions.ui.AlertDialogs;
import tiny.lib.android.extensions.ui.UiTasks;

final class ConfirmDownloadDialog extends Lambda implements Function1 {

    /**
     * The context that ran addTheme; each button runs its follow-up lambda through it.
     */
    final AsyncContext $this_asyncContext;
    /**
     * The stored theme matched by remote id; only Replace reads it, copying its _id and name onto
     * the preview theme.
     */
    final DitalixTheme theme;

    /**
     * The receiver arrives as Object, and anything other than a ThemePreviewActivity fails the
     * cast with ClassCastException.
     */
    @Override
    public Object invoke(Object o) {
        this.showConfirmDialog((ThemePreviewActivity) o);
        return Unit.INSTANCE;
    }

    public final void showConfirmDialog(final ThemePreviewActivity p) {

        // with remote_id

        UiTasks.INSTANCE.dismissProgress();

        AlertDialogs.Builder builder = new AlertDialogs.Builder();

        builder.title(R.string.title_confirm_theme_re_download);

        builder.message(R.string.confirm_theme_re_download);

        final class CreateNewAction extends Lambda implements Function1 {

            @Override
            public Object invoke(Object o) {
                this.onCreateNewClicked((DialogInterface) o);
                return Unit.INSTANCE;
            }

            /**
             * Saves every shape and the background, then calls update() with the preview theme's
             * own _id and name left as they are.
             */
            public final void onCreateNewClicked(DialogInterface it) {
                Iterator iterator = p.getPreviewTheme().shapesData.iterator();

                while (iterator.hasNext()) {
                    DitalixShape shape = (DitalixShape) iterator.next();
                    p.saveShape(shape);
                }

                ThemePreviewActivity activity = p;
                DitalixBackground background = p.getPreviewTheme().background;
                // A null background throws IllegalStateException here, so neither update() nor the
                // result lambda runs.
                Intrinsics.checkExpressionValueIsNotNull(background, "theme.background");
                activity.saveBackground(background);
                p.getPreviewTheme().update();
                // Runs only after update() has returned, through the context that created this
                // dialog.
                ConfirmDownloadDialog.this.$this_asyncContext.runAsync((Function1) ThemeSelectResult.INSTANCE);
            }

            CreateNewAction() {
                super(1);
            }
        }

        builder.positiveButton(R.string.create_new, (Function1) new CreateNewAction());

        final class ReplaceAction extends Lambda implements Function1 {

            @Override
            public Object invoke(Object o) {
                onReplaceClicked((DialogInterface) o);
                return Unit.INSTANCE;
            }

            /**
             * Saves shapes and background exactly as Create New does; the only difference comes
             * just before update().
             */
            public final void onReplaceClicked(DialogInterface it) {
                Iterator iterator = p.getPreviewTheme().shapesData.iterator();

                while (iterator.hasNext()) {
                    DitalixShape shape = (DitalixShape) iterator.next();
                    p.saveShape(shape);
                }

                ThemePreviewActivity activity = p;
                DitalixBackground background = p.getPreviewTheme().background;
                Intrinsics.checkExpressionValueIsNotNull(background, "theme.background");
                activity.saveBackground(background);
                // Taking the stored theme's _id and name before update() makes the preview theme
                // carry the stored theme's identity, including its name.
                p.getPreviewTheme()._id = ConfirmDownloadDialog.this.theme._id;
                p.getPreviewTheme().name = ConfirmDownloadDialog.this.theme.name;
                p.getPreviewTheme().update();
                // Replace follows up with ThemeConfirmResult, whereas Create New uses
                // ThemeSelectResult.
                ConfirmDownloadDialog.this.$this_asyncContext.runAsync((Function1) ThemeConfirmResult.INSTANCE);
            }

            ReplaceAction() {
                super(1);
            }
        }

        builder.neutralButton(R.string.replace, (Function1) new ReplaceAction());

        // No action lambda is given for this button.
        builder.negativeButton(R.string.no);

        builder.build().show();
    }

    /**
     * super(1) declares the lambda's arity as one argument.
     */
    ConfirmDownloadDialog(AsyncContext asyncContext, DitalixTheme theme) {
        super(1);
        this.$this_asyncContext = asyncContext;
        this.theme = theme;
    }
}
