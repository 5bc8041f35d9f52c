package dalnenix.com;

final class Audioplayer_1607027526_0144a47d95_UntaggedTrackInfo implements Runnable {
  final Audioplayer_1607027526_0144a47d95 this$0;
  final AudioItem val$item;

  Audioplayer_1607027526_0144a47d95_UntaggedTrackInfo(Audioplayer_1607027526_0144a47d95 activity, AudioItem item)
  {
    this$0 = activity;
    val$item = item;
  }

  @Override
  public final void run()
  {
    // Used when no track info is available. It shows the same dialog as the track-info callback,
    // with only title and description filled.
    this$0.removeDialog(3);
    Audioplayer_1607027526_0144a47d95.cancelTrackLookup(this$0);
    Audioplayer_1607027526_0144a47d95.updateControls(this$0);
    this$0.infoTitle = val$item.title;
    this$0.infoArtist = "";
    this$0.infoAlbum = "";
    this$0.infoGenre = "";
    this$0.infoComment = "";
    this$0.infoDescription = val$item.description;
    Audioplayer_1607027526_0144a47d95.applyTrackInfo(this$0);
    this$0.trackInfoShown = true;
    this$0.showDialog(2);
  }
}
