/*
 * Stand-in for the platform's open form: holds the show parameter (custom params), the data model
 * and a page cache, and records what the code asks of it: forms shown, URLs opened, tips, control
 * metadata changed. Controls are made from the entity's fields: an entry is a card entry, a drop-down field a combo edit.
 * A form shown with a job in its params (a progress form, JobForm) starts that job.
 */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.field.ComboEdit;
import kd.bos.schedule.form.JobForm;

public class FormView implements IFormView {

    private final FormShowParameter formShowParameter;
    private final IDataModel model;
    private final String pageId = UUID.randomUUID().toString().replace("-", "");
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> openedUrls = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private IFormView parentView;

    /** Opens the form of that id, showing the entity of the same number. */
    public FormView(String formId) {
        this.formShowParameter = new FormShowParameter();
        this.formShowParameter.setFormId(formId);
        this.model = new FormDataModel(formId);
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public String getPageId() {
        return pageId;
    }

    public String getEntityId() {
        return formShowParameter.getFormId();
    }

    public IDataModel getModel() {
        return model;
    }

    public IPageCache getPageCache() {
        return new IPageCache() {
            public String get(String key) {
                return pageCache.get(key);
            }

            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            public void remove(String key) {
                pageCache.remove(key);
            }
        };
    }

    public IFormView getParentView() {
        return parentView;
    }

    public void setParentView(IFormView parentView) {
        this.parentView = parentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> {
            IDataEntityProperty property = model.getProperty(k);
            if (property instanceof EntryProp) {
                return new CardEntry(k);
            }
            return property instanceof ComboProp ? new ComboEdit(k) : new Control(k);
        });
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        if (parameter.getCustomParams().containsKey(JobForm.JOB_INFO)) {
            JobForm.start(parameter);
        }
    }

    public void openUrl(String url) {
        openedUrls.add(url);
    }

    public void showTipNotification(String message) {
        tips.add(message);
    }

    /** Controls are not drawn here: showing or hiding one changes nothing. */
    public void setVisible(Boolean visible, String... keys) {
    }

    public void updateControlMetadata(String key, Map<String, Object> config) {
        controlMetadata.computeIfAbsent(key, k -> new HashMap<>()).putAll(config);
    }

    /** The control metadata changed on this view, by control key. */
    public Map<String, Map<String, Object>> getControlMetadata() {
        return controlMetadata;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public List<String> getOpenedUrls() {
        return openedUrls;
    }

    public List<String> getTips() {
        return tips;
    }
}
