package dalnenix.com;

final class Audioplayer_1607027526_0144a47d95_UntaggedTrackInfo implements Runnable {
  final Audioplayer_1607027526_0144a47d95 activity;
  final AudioItem item;

  Audioplayer_1607027526_0144a47d95_UntaggedTrackInfo(Audioplayer_1607027526_0144a47d95 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void run()
  {
    // Used when no track info is available. It shows the same dialog as the track-info callback,
    // with only title and description filled.
    activity.removeDialog(3);
    Audioplayer_1607027526_0144a47d95.cancelTrackLookup(activity);
    Audioplayer_1607027526_0144a47d95.updateControls(activity);
    activity.infoTitle = item.title;
    activity.infoArtist = "";
    activity.infoAlbum = "";
    activity.infoGenre = "";
    activity.infoComment = "";
    activity.infoDescription = item.description;
    Audioplayer_1607027526_0144a47d95.applyTrackInfo(activity);
    activity.trackInfoShown = true;
    activity.showDialog(2);
  }
}
