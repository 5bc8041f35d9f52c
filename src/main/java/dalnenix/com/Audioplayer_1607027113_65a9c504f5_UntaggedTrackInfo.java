package dalnenix.com;

final class Audioplayer_1607027113_65a9c504f5_UntaggedTrackInfo implements Runnable {

	final Audioplayer_1607027113_65a9c504f5 outer;
	final AudioItem item;
	
	Audioplayer_1607027113_65a9c504f5_UntaggedTrackInfo(Audioplayer_1607027113_65a9c504f5 activity, AudioItem item) {
		outer = activity;
		this.item = item;
	}
	
	@Override
	public final void run() {
		outer.removeDialog(3);
		outer.stopTrackInfoLookup();
		outer.refreshControls();
		outer.trackInfoTitle = item.title;
		outer.trackInfoArtist = "";
		outer.trackInfoAlbum = "";
		outer.trackInfoYear = "";
		outer.trackInfoComment = "";
		outer.trackInfoDescription = item.description;
		outer.updateTrackInfo();
		outer.showingTrackInfo = true;
		outer.showDialog(2);
	}
}
