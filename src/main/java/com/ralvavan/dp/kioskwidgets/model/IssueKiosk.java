/*
 * Wraps a kiosk-kit issue for the screens. update copies an issue's data and rebuilds its sources
 * as SourceKiosk objects bound to this issue, and keeps the title unless a fresher IssueKiosk
 * brings one. Observers sit in a lazily created list guarded by this object's lock;
 * notifyObservers posts a run to the main thread that copies that list under the lock, then calls
 * each observer with this issue.
 */
package com.ralvavan.dp.kioskwidgets.model;

import com.ralvavan.dp.kioskkit.model.Issue;
import com.ralvavan.dp.kioskkit.model.Source;
import com.ralvavan.dp.kioskkit.model.Title;
import com.ralvavan.dp.kioskkit.service.KioskKitThreads;
import com.ralvavan.utils.observer.AFIObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A kiosk issue as the screens use it: its title, its sources with their download state, and
 * observers told on the main thread when any of it changes. Equal by id.
 */
public class IssueKiosk extends Issue {

    private static final long serialVersionUID = 1L;

    private Title _title;
    private List<SourceKiosk> _sourceKiosks = new ArrayList<>();
    /**
     * Transient, so it comes back null after deserialization; addObserver creates it on first use,
     * and notifyObservers treats null as no observers.
     */
    private transient List<AFIObserver<IssueKiosk>> _observers;

    public IssueKiosk(Issue issue) {
        update(issue);
    }

    /** Takes the data of issue (a fresher answer for the same id); the sources keep their download state. */
    public void update(Issue issue) {
        copyFrom(issue);
        // Each source is wrapped with this issue as its owner; the download state survives because
        // SourceKiosk keeps it in a shared map keyed by source id, not in the object.
        List<SourceKiosk> sources = new ArrayList<>();
        for (Source source : issue.getSources()) {
            sources.add(new SourceKiosk(source, this));
        }
        _sourceKiosks = sources;
        // The inherited source list holds the same SourceKiosk objects, so code reading the base
        // issue's sources sees the kiosk ones.
        _sources = new ArrayList<Source>(sources);
        // A plain Issue, or an IssueKiosk without a title, leaves the current title in place.
        if (issue instanceof IssueKiosk && ((IssueKiosk) issue)._title != null) {
            _title = ((IssueKiosk) issue)._title;
        }
    }

    public Title getTitle() {
        return _title;
    }

    public void setTitle(Title title) {
        _title = title;
    }

    public void setAcquired(boolean acquired) {
        _acquired = acquired;
    }

    public String getCoverId() {
        return _thumbnailIds.isEmpty() ? null : _thumbnailIds.get(0);
    }

    public List<String> getCoverIds() {
        return _thumbnailIds;
    }

    public List<SourceKiosk> getSourceKiosks() {
        return _sourceKiosks;
    }

    public SourceKiosk getSourceKiosk(String sourceId) {
        for (SourceKiosk source : _sourceKiosks) {
            // Sources with a null id are skipped, and a null sourceId matches none, so the result
            // is then null; on duplicate ids the first one wins.
            if (source.getId() != null && source.getId().equals(sourceId)) {
                return source;
            }
        }
        return null;
    }

    public synchronized void addObserver(AFIObserver<IssueKiosk> observer) {
        if (_observers == null) {
            _observers = new ArrayList<>();
        }
        if (!_observers.contains(observer)) {
            _observers.add(observer);
        }
    }

    public synchronized void removeObserver(AFIObserver<IssueKiosk> observer) {
        if (_observers != null) {
            _observers.remove(observer);
        }
    }

    /** Tells the observers (posted to the main thread, never inside this call). */
    public void notifyObservers() {
        KioskKitThreads.main(new Runnable() {
            @Override
            public void run() {
                List<AFIObserver<IssueKiosk>> observers;
                synchronized (IssueKiosk.this) {
                    // Copying under the lock lets observers add or remove themselves during the
                    // loop without changing the list being walked.
                    observers = _observers == null ? new ArrayList<AFIObserver<IssueKiosk>>() : new ArrayList<>(_observers);
                }
                for (AFIObserver<IssueKiosk> observer : observers) {
                    observer.updateModel(IssueKiosk.this);
                }
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IssueKiosk && Objects.equals(_id, ((IssueKiosk) o)._id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(_id);
    }
}
