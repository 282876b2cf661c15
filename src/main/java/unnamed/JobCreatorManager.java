/*
 * Keeps an ordered list of JobCreators and turns a tag into a Job by asking each one in turn.
 */
package unnamed;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds all {@link JobCreator}s that can convert a job request tag
 * to specific instance of {@link Job}
 */
public class JobCreatorManager {

    public static final Logger logger = new Logger("JobCreatorHolder");

    /**
     * CopyOnWriteArrayList lets addCreator run while createJob iterates; a loop already running
     * sees the list as it was when it began. Duplicates are kept.
     */
    public final List<JobCreator> creators = new CopyOnWriteArrayList<>();

    public void addCreator(JobCreator creator) {
        creators.add(creator);
    }

    /**
     * The first creator that returns a non-null job wins and the rest are not asked. Returns null
     * when no creator knows the tag, and logs a warning only when the list is empty.
     */
    public Job createJob(String tag) {
        Job job = null;

        boolean atLeastOneCreator = false;
        for (JobCreator creator : creators) {
            atLeastOneCreator = true;
            job = creator.create(tag);
            if (job != null) {
                break;
            }
        }

        if (!atLeastOneCreator) {
            logger.warn("no JobCreator added");
        }

        return job;
    }

    public boolean hasNoCreators() {
        return creators.isEmpty();
    }
}
