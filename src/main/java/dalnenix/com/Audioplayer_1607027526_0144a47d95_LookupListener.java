package dalnenix.com;

final class Audioplayer_1607027526_0144a47d95_LookupListener implements TrackLookup.ResultListener {
  final Audioplayer_1607027526_0144a47d95 this$0;
  final AudioItem val$item;

  Audioplayer_1607027526_0144a47d95_LookupListener(Audioplayer_1607027526_0144a47d95 activity, AudioItem item)
  {
    this$0 = activity;
    val$item = item;
  }

  @Override
  public final void onError(String message, int code)
  {
    // Only codes -3 and -1 keep the message. All other codes are ignored.
    if ((code == -3) || (code == -1)) {
      this$0.trackLookupMessage = message;
    }
  }

  @Override
  public final void onResult(TrackResult result)
  {
    // Forwards the result together with the item captured at construction.
    Audioplayer_1607027526_0144a47d95.handleTrackInfoResult(this$0, val$item, result);
  }
}
