package dalnenix.com;

final class Audioplayer_1607027113_65a9c504f5_TrackInfoListener implements TrackInfoListener {

	final Audioplayer_1607027113_65a9c504f5 outer;
	final AudioItem item;
	
	Audioplayer_1607027113_65a9c504f5_TrackInfoListener(Audioplayer_1607027113_65a9c504f5 activity, AudioItem item) {
		outer = activity;
		this.item = item;
	}
	
	/**
	 * Removes the progress dialog before dialog 2 opens. A null result keeps the item's title and
	 * description, with empty artist, album and year.
	 */
	@Override
	public final void onTrackInfo(final TrackInfo result) {
		// dialog 3 is the lookup in progress, dialog 2 shows the track info
		outer.removeDialog(3);
		outer.stopTrackInfoLookup();
		outer.trackInfoTitle = item.title;
		if (result != null) {
			outer.trackInfoArtist = result.artist;
			outer.trackInfoAlbum = result.album;
			outer.trackInfoYear = result.year;
		}// if
		else {
			outer.trackInfoArtist = "";
			outer.trackInfoAlbum = "";
			outer.trackInfoYear = "";
		}// if
		outer.trackInfoComment = "";
		outer.trackInfoDescription = item.description;
		// Filled in before showDialog(2) so the dialog opens showing the new fields.
		outer.updateTrackInfo();
		outer.showingTrackInfo = true;
		outer.refreshControls();
		outer.showDialog(2);
	}// TrackInfoListener.onTrackInfo
}
