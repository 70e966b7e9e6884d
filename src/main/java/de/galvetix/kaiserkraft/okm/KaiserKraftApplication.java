/*
 * Supplies the singleton configuration bean and a task factory that is created on first request
 * and then reused.
 */
package de.galvetix.kaiserkraft.okm;

import de.galvetix.okm.OKMApplication;
import de.galvetix.okm.OKMConfiguration;
import de.galvetix.okm.TaskFactory;

public class KaiserKraftApplication extends OKMApplication {

    private TaskFactory taskFactory;

    @Override
    public OKMConfiguration getConfiguration() {
        // The generated getInstance_ returns the one singleton bean, so repeated calls share its
        // state.
        return ExchangeOKMConfigurationImpl_.getInstance_(this);
    }

    @Override
    public TaskFactory getTaskFactory() {
        if (taskFactory == null) {
            taskFactory = new KaiserKraftTaskFactory(this, getConfiguration());
        }
        return taskFactory;
    }
}
