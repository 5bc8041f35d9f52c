package dalnenix.com;

final class Audioplayer_1607027526_0144a47d95_TrackInfoListener implements TrackInfoListener {
  final Audioplayer_1607027526_0144a47d95 this$0;
  final AudioItem val$item;

  Audioplayer_1607027526_0144a47d95_TrackInfoListener(Audioplayer_1607027526_0144a47d95 activity, AudioItem item)
  {
    this$0 = activity;
    val$item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Dialog 3 is removed before dialog 2 is shown.
    this$0.removeDialog(3);
    Audioplayer_1607027526_0144a47d95.cancelTrackLookup(this$0);
    this$0.infoTitle = val$item.title;
    // With no track info, artist, album and genre are blanked so values from an earlier item are
    // not shown.
    if (trackInfo != null)
    {
      this$0.infoArtist = trackInfo.artist;
      this$0.infoAlbum = trackInfo.album;
      this$0.infoGenre = trackInfo.genre;
    }
    else
    {
      this$0.infoArtist = "";
      this$0.infoAlbum = "";
      this$0.infoGenre = "";
    }
    this$0.infoComment = "";
    this$0.infoDescription = val$item.description;
    Audioplayer_1607027526_0144a47d95.applyTrackInfo(this$0);
    this$0.trackInfoShown = true;
    Audioplayer_1607027526_0144a47d95.updateControls(this$0);
    this$0.showDialog(2);
  }
}
