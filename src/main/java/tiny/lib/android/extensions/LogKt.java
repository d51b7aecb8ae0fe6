/*
 * Forwards messages to Logger at info or debug level, formatting the message object through "%s"
 * and attaching a throwable when one is given. The ForObject forms tag messages with the owner's
 * simple class name. They check Logger's level flag first, so the name lookup is skipped when that
 * level is off. logException routes through them with the throwable as both owner and error.
 */
package tiny.lib.android.extensions;

import kotlin.jvm.internal.Intrinsics;

import tiny.lib.log.Logger;

public final class LogKt {
   public static final void logInfo(String tag, Object message, Throwable error) {
      Intrinsics.checkParameterIsNotNull(tag, "tag");
      // A non-null error selects the Logger overload that takes a throwable; otherwise only the
      // message is passed.
      if(error != null) {
         Logger.info(tag, "%s", error, new Object[]{message});
      } else {
         Logger.info(tag, "%s", new Object[]{message});
      }
   }

   public static final void logDebug(String tag, Object message, Throwable error) {
      Intrinsics.checkParameterIsNotNull(tag, "tag");
      if(error != null) {
         Logger.debug(tag, "%s", error, new Object[]{message});
      } else {
         Logger.debug(tag, "%s", new Object[]{message});
      }
   }

   public static final void logInfoForObject(Object owner, Object message, Throwable error) {
      Intrinsics.checkParameterIsNotNull(owner, "$receiver");
      if(Logger.infoEnabled) {
         String simpleName = owner.getClass().getSimpleName();
         Intrinsics.checkExpressionValueIsNotNull(simpleName, "this.javaClass.simpleName");
         logInfo(simpleName, message, error);
      }

   }

   public static final void logDebugForObject(Object owner, Object message, Throwable error) {
      Intrinsics.checkParameterIsNotNull(owner, "$receiver");
      if(Logger.debugEnabled) {
         String simpleName = owner.getClass().getSimpleName();
         Intrinsics.checkExpressionValueIsNotNull(simpleName, "this.javaClass.simpleName");
         logDebug(simpleName, message, error);
      }

   }

   // The owner form of logDebugForObject, as ImagePreviewActivity calls it.
   public static final void logDebug(Object owner, Object message, Throwable error) {
      logDebugForObject(owner, message, error);
   }

   public static final void logException(Throwable error) {
      Intrinsics.checkParameterIsNotNull(error, "$receiver");
      // The tag is the exception's class, such as IOException, and a null message logs as
      // "Exception: null".
      logDebugForObject(error, "Exception: " + error.getMessage(), error);
   }
}
