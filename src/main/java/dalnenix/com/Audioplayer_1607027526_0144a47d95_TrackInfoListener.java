package dalnenix.com;

final class Audioplayer_1607027526_0144a47d95_TrackInfoListener implements TrackInfoListener {
  final Audioplayer_1607027526_0144a47d95 activity;
  final AudioItem item;

  Audioplayer_1607027526_0144a47d95_TrackInfoListener(Audioplayer_1607027526_0144a47d95 activity, AudioItem item)
  {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    // Dialog 3 is removed before dialog 2 is shown.
    activity.removeDialog(3);
    Audioplayer_1607027526_0144a47d95.cancelTrackLookup(activity);
    activity.infoTitle = item.title;
    // With no track info, artist, album and genre are blanked so values from an earlier item are
    // not shown.
    if (trackInfo != null)
    {
      activity.infoArtist = trackInfo.artist;
      activity.infoAlbum = trackInfo.album;
      activity.infoGenre = trackInfo.genre;
    }
    else
    {
      activity.infoArtist = "";
      activity.infoAlbum = "";
      activity.infoGenre = "";
    }
    activity.infoComment = "";
    activity.infoDescription = item.description;
    Audioplayer_1607027526_0144a47d95.applyTrackInfo(activity);
    activity.trackInfoShown = true;
    Audioplayer_1607027526_0144a47d95.updateControls(activity);
    activity.showDialog(2);
  }
}
