package dalnenix.com;

final class Audioplayer_1607027526_0144a47d95_LookupListener implements TrackLookup.ResultListener {
  final Audioplayer_1607027526_0144a47d95 activity;
  final AudioItem item;

  Audioplayer_1607027526_0144a47d95_LookupListener(Audioplayer_1607027526_0144a47d95 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onError(String message, int code)
  {
    // Only codes -3 and -1 keep the message. All other codes are ignored.
    if ((code == -3) || (code == -1)) {
      activity.trackLookupMessage = message;
    }
  }

  @Override
  public final void onResult(TrackResult result)
  {
    // Forwards the result together with the item captured at construction.
    Audioplayer_1607027526_0144a47d95.handleTrackInfoResult(activity, item, result);
  }
}
